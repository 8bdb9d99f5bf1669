/*
 * Drives the platform speech recognizer for a search box. show() reveals the speech panel, plays
 * the start sound and starts listening with a timeout. Partial and final results overwrite the box
 * text and notify the listener. The session ends in one of three ways: onResults (finish),
 * onError, or dismiss() (both cancel). The mListening flag guards each ending so only the first
 * one reports. The recognizer is created lazily, reused across show() calls, and released only by
 * onDestroy(). The shared main-thread handler carries the timeout that caps listening length.
 */
package com.dortefen.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.utils.SoundManager;

import java.util.ArrayList;

/**
 * Voice input for search boxes, on the platform's speech recognizer: the speech panel shows while
 * listening, the recognised text goes into the input box as it comes.
 */
public class SpeechRecognitionController {

    private static final String TAG = "SpeechRecognition";

    /** Index of the "start speaking" sound the pages add to their SoundManager. */
    private static final int SOUND_START = 2;

    public static class SpeechController implements RecognitionListener, View.OnClickListener {

        public interface SpeechStatListener {
            void onFinish();

            void onCancel();

            void onTextChange(String data);
        }

        private final Context mContext;
        private final View mSpeechLayout;
        private final View mMaskView;
        private final EditText mEditText;
        private final View mSpeechButton;
        private final SoundManager mSoundManager;
        /**
         * Main-looper handler so the timeout runs on the UI thread alongside the recognizer
         * callbacks.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        private SpeechRecognizer mRecognizer;
        private SpeechStatListener mListener;
        /**
         * When set, the box takes focus and the soft keyboard opens after a successful or failed
         * session.
         */
        private boolean mShowKeyboardAfterSpeech;
        /**
         * True from startListening until the first of results, error, dismiss or onDestroy. It
         * keeps a late error or a second dismiss from reporting again.
         */
        private boolean mListening;
        /** Longest listening, the silence that ends it, and the shortest input, in ms. */
        private int mMaxSpeechMillis = 8000;
        private int mEndSilenceMillis = 1000;
        private int mMinSpeechMillis = 0;

        /**
         * After mMaxSpeechMillis it asks the recognizer to stop and deliver what it has heard. It
         * does nothing once the session has already ended.
         */
        private final Runnable mTimeout = new Runnable() {
            @Override
            public void run() {
                if (mListening && mRecognizer != null) {
                    mRecognizer.stopListening();
                }
            }
        };

        /**
         * @param speechLayout the panel shown while listening (a tap on it cancels)
         * @param maskView     a view dimmed behind the panel, or null
         * @param editText     the box the text goes into
         * @param speechButton the button that started listening, hidden meanwhile
         */
        public SpeechController(Context context, View speechLayout, View maskView, EditText editText,
                                View speechButton, SoundManager soundManager) {
            mContext = context;
            mSpeechLayout = speechLayout;
            mMaskView = maskView;
            mEditText = editText;
            mSpeechButton = speechButton;
            mSoundManager = soundManager;
            if (mSpeechLayout != null) {
                // Tapping the panel cancels the session.
                mSpeechLayout.setOnClickListener(this);
            }
        }

        public void setInitParams(int maxSpeechMillis, int endSilenceMillis, int minSpeechMillis) {
            // Takes effect at the next show(), where the silence and minimum lengths go into the
            // intent and the maximum arms the timeout.
            mMaxSpeechMillis = maxSpeechMillis;
            mEndSilenceMillis = endSilenceMillis;
            mMinSpeechMillis = minSpeechMillis;
        }

        public void showKeyboardAfterSpeech(boolean show) {
            mShowKeyboardAfterSpeech = show;
        }

        public void setSpeechStatListener(SpeechStatListener listener) {
            mListener = listener;
        }

        /**
         * Shows the panel and starts listening; without a recognizer on the device nothing opens.
         */
        public void show() {
            // Returns before touching any view, so the panel and button stay as they were.
            if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
                LOGGER.w(TAG, "no speech recognizer on this device");
                return;
            }
            // Created once and reused across sessions. After onDestroy the next show() makes a new
            // one.
            if (mRecognizer == null) {
                mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
                mRecognizer.setRecognitionListener(this);
            }
            setPanelVisible(true);
            if (mSoundManager != null) {
                mSoundManager.playSound(SOUND_START);
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            // The recognizer reads these extras as long values, hence the casts.
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, (long) mEndSilenceMillis);
            intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, (long) mMinSpeechMillis);
            // Set before starting so callbacks arriving for this session pass the listening
            // checks.
            mListening = true;
            mRecognizer.startListening(intent);
            // Clears any timeout from an earlier session. With the defaults, listening stops at
            // 8000 ms at most.
            mHandler.removeCallbacks(mTimeout);
            mHandler.postDelayed(mTimeout, mMaxSpeechMillis);
        }

        /** Stops listening and hides the panel (counts as a cancel while listening). */
        public void dismiss() {
            // A cancel is reported only for a live session. Calling it after the session ended
            // just hides the panel.
            if (mListening) {
                mListening = false;
                if (mRecognizer != null) {
                    mRecognizer.cancel();
                }
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
            mHandler.removeCallbacks(mTimeout);
            setPanelVisible(false);
        }

        /**
         * Releases the recognizer and the timeout but leaves the panel and listener untouched.
         */
        public void onDestroy() {
            mHandler.removeCallbacks(mTimeout);
            mListening = false;
            if (mRecognizer != null) {
                mRecognizer.destroy();
                mRecognizer = null;
            }
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }

        private void setPanelVisible(boolean visible) {
            if (mSpeechLayout != null) {
                mSpeechLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (mMaskView != null) {
                mMaskView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            if (mSpeechButton != null) {
                // INVISIBLE keeps the button's space, so the layout does not jump while listening.
                mSpeechButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
            }
        }

        private void putText(Bundle results) {
            ArrayList<String> texts = results == null ? null
                    : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Only the first, most likely candidate is used. Empty or missing results leave the
            // box as it is.
            if (texts == null || texts.isEmpty() || TextUtils.isEmpty(texts.get(0))) {
                return;
            }
            String text = texts.get(0);
            if (mEditText != null) {
                mEditText.setText(text);
                // Moves the caret to the end of the recognised text.
                mEditText.setSelection(text.length());
            }
            if (mListener != null) {
                mListener.onTextChange(text);
            }
        }

        private void finishListening() {
            mListening = false;
            mHandler.removeCallbacks(mTimeout);
            setPanelVisible(false);
            // The keyboard is requested only after the box has focus, since it is shown for the
            // focused view.
            if (mShowKeyboardAfterSpeech && mEditText != null) {
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            putText(partialResults);
        }

        @Override
        public void onResults(Bundle results) {
            // Final text goes in first, then the session is closed, and only then is onFinish
            // called, so the listener sees the finished text.
            putText(results);
            finishListening();
            if (mListener != null) {
                mListener.onFinish();
            }
        }

        @Override
        public void onError(int error) {
            LOGGER.d(TAG, "speech error " + error);
            // Errors after the session has ended are ignored, so onCancel is not reported twice.
            if (!mListening) {
                return;
            }
            finishListening();
            if (mListener != null) {
                mListener.onCancel();
            }
        }

        /**
         * The remaining recognizer callbacks are not used.
         */
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
