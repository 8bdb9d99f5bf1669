package com.dortefen.hybrid.publish.edit;

import android.graphics.Bitmap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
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
        if (!edited || bitmap == null) {
            mView.onConfirmEdited("");
            return;
        }
        save(bitmap).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.onConfirmEdited("");
            }

            @Override
            public void onNext(String path) {
                mView.onConfirmEdited(path);
            }
        });
    }

    /**
     * Like {@link #confirmEdit}, answering {@link IPicEditView#onSetAsCover}.
     */
    public void setAsCover(Bitmap bitmap, boolean edited) {
        if (!edited || bitmap == null) {
            mView.onSetAsCover("");
            return;
        }
        save(bitmap).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mView.onSetAsCover("");
            }

            @Override
            public void onNext(String path) {
                mView.onSetAsCover(path);
            }
        });
    }

    private Observable<String> save(final Bitmap bitmap) {
        return Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                return Observable.just(mDataManager.saveBitmap(bitmap));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
