/*
 * Adds a live search over a given contact list to a fragment, driven by text typed into an
 * EditText. The first finger-up on the field builds an RxJava pipeline: a TextWatcher emits the
 * trimmed non-empty text, which is debounced by 300 ms, matched on a computation thread and
 * delivered on the main thread. Subclasses react through searchStart, onSearch and searchEnd. The
 * shared mSearchEnd flag keeps results from reaching onSearch once the field is blank, and
 * onDestroy ends the pipeline and detaches the watcher.
 */
package com.dortefen.activity.components.contact;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.ContactPickerBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

public abstract class ContactSearchFragment
  extends Fragment
{
  /**
   * Stays null until the first touch; a non-null value is what stops the touch listener from
   * building a second pipeline.
   */
  private ContactSearch mContactSearch;
  /**
   * Latest match result, replaced on every result even when onSearch is skipped, so getSearchBeans
   * may return matches for text that has since been cleared.
   */
  private List<ContactPickerBean> mContactSearchBeans;
  private boolean mSearchEnd = true;
  private Subscription mSearchSubscription;
  
  @SuppressLint({"ClickableViewAccessibility"})
  protected void init(final List<ContactPickerBean> data, final EditText editText)
  {
    // With either argument missing no listener is attached, so none of the search hooks is ever
    // called.
    if ((data == null) || (editText == null)) {
      return;
    }
    // the search pipeline is only built once the user first touches the input
    editText.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View view, MotionEvent event)
      {
        // The pipeline is built only once, so later taps reuse it.
        // Returning false leaves focus and cursor handling to the EditText.
        if ((event.getAction() == MotionEvent.ACTION_UP) && (ContactSearchFragment.this.mContactSearch == null)) {
          ContactSearchFragment.this.mContactSearch = new ContactSearch(data, editText);
        }
        return false;
      }
    });
  }
  
  /**
   * Returns the last stored result, or an empty list created once and kept until the first result
   * replaces it.
   */
  protected List<ContactPickerBean> getSearchBeans()
  {
    if (this.mContactSearchBeans == null) {
      this.mContactSearchBeans = new ArrayList<>(0);
    }
    return this.mContactSearchBeans;
  }
  
  protected boolean isSearchEnd()
  {
    return this.mSearchEnd;
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    LOGGER.d("jdoe", "ondestroy fragment");
    // Still null when the field was never touched; otherwise this ends any pending search and runs
    // the cleanup that removes the TextWatcher.
    if (this.mSearchSubscription != null) {
      this.mSearchSubscription.unsubscribe();
    }
  }
  
  protected abstract void onSearch(List<ContactPickerBean> list);
  
  /**
   * Called from afterTextChanged on every edit that leaves the trimmed text empty, before
   * mSearchEnd is set back to true.
   */
  protected abstract void searchEnd();
  
  protected abstract void searchStart();
  
  private class ContactSearch
  {
    private ContactSearch(List<ContactPickerBean> list, EditText text)
    {
      TextViewChangedOnSubscribe subscribe = new TextViewChangedOnSubscribe();
      subscribe.addTextViewWatcher(text);
      SearchFunc func = new SearchFunc(list);
      // debounce emits a keyword only after 300 ms without a newer one, so typing a, ab, abc
      // quickly yields one search for abc; switchMap then drops a search still running when the
      // next keyword arrives, so an older result never overwrites a newer one.
      ContactSearchFragment.this.mSearchSubscription = Observable.unsafeCreate(subscribe).debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).switchMap(func).subscribe(new Subscriber<List<ContactPickerBean>>()
      {
        public void onCompleted()
        {
          LOGGER.d("jdoe", "11");
        }
        
        public void onError(Throwable e)
        {
          LOGGER.d("jdoe", "22" + e);
        }
        
        public void onNext(List<ContactPickerBean> result)
        {
          LOGGER.d("jdoe", "33");
          ContactSearchFragment.this.mContactSearchBeans = result;
          // A result that lands after the field was cleared is stored above but not shown, because
          // searchEnd already ran.
          if (!ContactSearchFragment.this.mSearchEnd) {
            ContactSearchFragment.this.onSearch(result);
          }
        }
      });
    }
  }
  
  private class SearchFunc
    implements Func1<String, Observable<List<ContactPickerBean>>>
  {
    private List<ContactPickerBean> pickerBeans;
    
    private SearchFunc(List<ContactPickerBean> pickerBeans)
    {
      this.pickerBeans = pickerBeans;
    }
    
    public Observable<List<ContactPickerBean>> call(final String keyword)
    {
      // The keyword is captured here, so a later keyword cannot change a search already queued.
      return Observable.fromCallable(new Callable<List<ContactPickerBean>>()
      {
        // Runs on a computation thread because of subscribeOn, with a new empty list handed to the
        // matcher for each keyword; observeOn returns the result to the main thread.
        public List<ContactPickerBean> call()
        {
          LOGGER.d("jdoe", keyword);
          return ContactSearchIndexMatcher.indexList(ContactSearchFragment.SearchFunc.this.pickerBeans, new ArrayList<ContactPickerBean>(), keyword);
        }
      }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
    }
  }
  
  private class TextViewChangedOnSubscribe
    implements Observable.OnSubscribe<String>
  {
    /**
     * Must be set through addTextViewWatcher before the Observable is subscribed, because call
     * attaches the watcher to it.
     */
    private EditText editText;
    
    private TextViewChangedOnSubscribe() {}
    
    public void addTextViewWatcher(EditText editText)
    {
      this.editText = editText;
    }
    
    public void call(final Subscriber<? super String> subscriber)
    {
      final TextWatcher watcher = new TextWatcher()
      {
        public void afterTextChanged(Editable editable)
        {
          // Trimming makes whitespace-only input count as blank: typing two spaces calls searchEnd
          // instead of emitting.
          String text = editable.toString().trim();
          if (text.length() > 0)
          {
            subscriber.onNext(text);
            // Setting the flag after emitting is enough, because debounce delays the value by 300
            // ms, so onNext already sees false.
            ContactSearchFragment.this.mSearchEnd = false;
            return;
          }
          ContactSearchFragment.this.searchEnd();
          ContactSearchFragment.this.mSearchEnd = true;
        }
        
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
        {
          // For example, the first character typed into an empty field gives start 0, count 0,
          // after 1; a pure deletion gives after 0 and is ignored.
          if ((start == 0) && (after != 0)) {
            ContactSearchFragment.this.searchStart();
          }
        }
        
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
      };
      this.editText.addTextChangedListener(watcher);
      subscriber.add(Subscriptions.create(new Action0()
      {
        public void call()
        {
          LOGGER.d("jdoe", "remove listener");
          ContactSearchFragment.TextViewChangedOnSubscribe.this.editText.removeTextChangedListener(watcher);
        }
      }));
    }
  }
}
