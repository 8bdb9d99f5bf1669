package com.dortefen.hybrid.publish.edit;

import android.graphics.Bitmap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Takes the edit page's commands: turning and crop frame changes go straight to the view, an
 * edited picture is saved off the main thread and its path handed back to the view.
 */
public class PicEditController {

    private final PicEditDataManager mDataManager;
    private final IPicEditView mView;

    public PicEditController(PicEditDataManager dataManager, IPicEditView view) {
        mDataManager = dataManager;
        mView = view;
    }

    public void rotate() {
        mView.rotate();
    }

    public void switchToLandscape() {
        mView.switchToLandscape();
    }

    public void switchToPortrait() {
        mView.switchToPortrait();
    }

    /**
     * Saves the picture when it was edited and answers {@link IPicEditView#onConfirmEdited} with
     * its path; an unedited picture answers "".
     */
    public void confirmEdit(Bitmap bitmap, boolean edited) {
        save(bitmap, edited).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                mView.onConfirmEdited(path);
            }
        });
    }

    /**
     * Like {@link #confirmEdit}, answering {@link IPicEditView#onSetAsCover}.
     */
    public void setAsCover(Bitmap bitmap, boolean edited) {
        save(bitmap, edited).subscribe(new Action1<String>() {
            @Override
            public void call(String path) {
                mView.onSetAsCover(path);
            }
        });
    }

    /** The saved picture's path, on the main thread; "" when it was not edited or not saved. */
    private Observable<String> save(final Bitmap bitmap, boolean edited) {
        if (!edited || bitmap == null) {
            return Observable.just("");
        }
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(mDataManager.saveBitmap(bitmap));
            }
        }).onErrorReturn(new Func1<Throwable, String>() {
            @Override
            public String call(Throwable e) {
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
