/*
 * Turns an EditText into a field that uses its own on-screen keyboard, a KeyboardView shown in a
 * PopupWindow at the bottom of the host Activity's window, in place of the system input method.
 * Construction requires a keyboard XML resource from the MainKeyboard attributes, inflates the
 * keyboard layout, wires its close and complete buttons, and tries to keep the system keyboard
 * from appearing. A click on the field, or the field gaining focus, hides the system keyboard and
 * opens the popup. Losing focus, the back key, either button or the cancel key closes it. Key
 * presses come back through onKey, which edits the text at the cursor. Detaching from the window
 * drops the popup and keyboard, and attaching again rebuilds them from the saved resource id and
 * refreshes the decor view that showPopup anchors to.
 */
package com.ralvonia.handhelddoctorMini.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralvonia.handhelddoctorMini.R;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 自定义键盘的输入栏
 */
public class CustomKeyboardEditText extends AppCompatEditText
        implements KeyboardView.OnKeyboardActionListener,
        View.OnClickListener, View.OnFocusChangeListener
{
    /**
     * Stores a single listener; a later call replaces the earlier one, and passing null stops the
     * notifications.
     */
    public void setOnPopwindowChangeListener(PopupChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * onPopupShow is called from showPopup after the popup opens. onPopupDismiss is called from
     * the PopupWindow's dismiss listener, so it runs however the popup was closed.
     */
    public interface PopupChangeListener
    {
        void onPopupShow();
        void onPopupDismiss();
    }

    private KeyboardView keyboardView;
    private Keyboard keyboard;
    private PopupWindow popupWindow;
    /**
     * Inflated once in initKeyboard and never cleared, so restoreKeyboard reuses this layout
     * together with its button listeners.
     */
    private LinearLayout keyboardLayout;
    private PopupChangeListener listener;
    /**
     * Anchor passed to showAtLocation; it is set only in onAttachedToWindow, and stays null when
     * no Activity is found in the context chain.
     */
    private View          decorView;
    private TextView      closeTV;
    private TextView      completeTV;
    /**
     * Saved so restoreKeyboard can rebuild the Keyboard after onDetachedFromWindow has set it to
     * null.
     */
    private int           keyboardResId;

    public CustomKeyboardEditText(Context context)
    {
        this(context, null);
    }

    public CustomKeyboardEditText(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors all end here with null attributes or style 0, so every instance
     * runs initKeyboard.
     */
    public CustomKeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initKeyboard(context, attrs);
    }

    /**
     * 初始化键盘
     */
    private void initKeyboard(final Context context, AttributeSet attrs)
    {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboard);
        // Index 0 of the MainKeyboard styleable must reference the keyboard XML; without it,
        // construction fails with IllegalArgumentException.
        if (!t.hasValue(0)) throw new IllegalArgumentException(
                "you need add keyboard_xml argument!");
        int resId = t.getResourceId(0, 0);
        keyboardResId = resId;
        keyboard = new Keyboard(context, resId);
        // Inflated without a parent so that it can become the PopupWindow's content.
        keyboardLayout = (LinearLayout) LayoutInflater.from(context)
                                                      .inflate(R.layout.main_keyboard_view,
                                                              null);
        keyboardView = (KeyboardView) keyboardLayout.findViewById(R.id.keyBordView);
        closeTV = (TextView) keyboardLayout.findViewById(R.id.closeTV);
        completeTV = (TextView) keyboardLayout.findViewById(R.id.completeTV);
        // Both buttons hide the system keyboard and then dismiss the popup; the dismissal reaches
        // the listener through the dismiss listener set below.
        closeTV.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftInput();
                hidePopup();
            }
        });
        completeTV.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                hideSoftInput();
                hidePopup();
            }
        });

        keyboardView.setKeyboard(keyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        // Measured in advance so getPopHeigh can report a height even before the popup has been
        // shown.
        keyboardLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWindow = new PopupWindow(keyboardLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(() -> notifyPopupDismissed());

        t.recycle();

        // The field is its own click and focus listener; setting either listener from outside
        // replaces this one, and the popup then no longer opens.
        setOnClickListener(this);
        setOnFocusChangeListener(this);
        setFocusableInTouchMode(true);
        disableSystemKeyboard();
    }

    private void notifyPopupDismissed()
    {
        if (listener != null) listener.onPopupDismiss();
    }

    /**
     * Returns the height measured in initKeyboard, or 0 once a detach has cleared the popup.
     */
    public int getPopHeigh()
    {
        return popupWindow == null ? 0 : popupWindow.getContentView().getMeasuredHeight();
    }

    @Override
    public void onPress(int primaryCode)
    {
    }

    //处理自定义键盘的按键
    @Override
    public void onKey(int primaryCode, int[] keyCodes)
    {
        // Edits happen at the selection start only, and the selection end is ignored; the default
        // branch inserts primaryCode as a single char, so code 49 inserts "1".
        Editable editable = getText();
        int start = getSelectionStart();
        switch (primaryCode)
        {
            case Keyboard.KEYCODE_DELETE://回退
                if (editable != null && editable.length() > 0)
                {
                    // With text "abc" and the cursor at 2, delete(1, 2) leaves "ac"; at position 0
                    // nothing is removed.
                    if (start > 0)
                    {
                        editable.delete(start - 1, start);
                    }
                }
                break;
            case Keyboard.KEYCODE_CANCEL:
                hidePopup();
                break;
            case 9994: //左移
                if (start > 0)
                {
                    setSelection(start - 1);
                }
                break;
            case 9995: //清空
                editable.clear();
                break;
            case 9996: //自定义右移
                // The cursor stops at the text length, so with "ab" and the cursor at 2 nothing
                // moves.
                if (start < length())
                {
                    setSelection(start + 1);
                }
                break;
            default:
                editable.insert(start, Character.toString((char) primaryCode));
        }
    }

    /**
     * Linear search that compares only the first code of each key; it returns null after a detach
     * (keyboard is null) or when no key matches.
     */
    private Keyboard.Key findKey(int keyCode)
    {
        if (keyboard != null)
        {
            List<Keyboard.Key> keyList = keyboard.getKeys();
            int len = keyList.size();

            for (int i = 0; i < len; i++)
            {
                Keyboard.Key key = keyList.get(i);
                if (key.codes[0] == keyCode)
                {
                    return key;
                }
            }
        }
        return null;
    }

    @Override
    public void onRelease(int primaryCode)
    {
    }

    @Override
    public void onText(CharSequence text)
    {
    }

    @Override
    public void swipeLeft()
    {
    }

    @Override
    public void swipeRight()
    {
    }

    @Override
    public void swipeDown()
    {
    }

    @Override
    public void swipeUp()
    {
    }

    /**
     * 系统返回键按下后隐藏键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is consumed only while the popup is showing, so the first press closes the
        // keyboard and the next one reaches the Activity as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // On gaining focus, the system keyboard is hidden before the popup opens, so the two never
        // show together.
        if (!hasFocus)
        {
            hidePopup();
        }
        else
        {
            hideSoftInput();
            showPopup();
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // popupWindow is null only after an earlier detach, so the first attach keeps the objects
        // built in the constructor.
        if (popupWindow == null) restoreKeyboard();
        Activity activity = getActivity();
        if (activity != null)
        {
            decorView = activity.getWindow()
                                .getDecorView();
        }
        hideSoftInput();
    }

    @Override
    public void onDetachedFromWindow()
    {
        // hidePopup runs while popupWindow is still set, so the dismiss listener and
        // onPopupDismiss still fire before the references are dropped.
        super.onDetachedFromWindow();
        // Once these are cleared, showPopup and hidePopup do nothing until the view is attached again.
        hidePopup();
        popupWindow = null;
        keyboardView = null;
        keyboard = null;
        decorView = null;
    }

    /**
     * Takes the same KeyboardView instance back out of keyboardLayout, so the action listener
     * registered in initKeyboard still applies and is not set again.
     */
    private void restoreKeyboard()
    {
        keyboard = new Keyboard(getContext(), keyboardResId);
        keyboardView = (KeyboardView) keyboardLayout.findViewById(R.id.keyBordView);
        keyboardView.setKeyboard(keyboard);
        popupWindow = new PopupWindow(keyboardLayout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(() -> notifyPopupDismissed());
    }

    /**
     * 弹出自定义键盘
     */
    private void showPopup()
    {
        // Returns early while the view is detached (popup null) and when the popup is already
        // open, so onPopupShow is not repeated.
        if (popupWindow == null || popupWindow.isShowing())
        {
            return;
        }
        keyboardView.setKeyboard(keyboard);
        popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        if (listener != null)
        {
            listener.onPopupShow();
        }
    }

    /**
     * 设置不调用系统键盘
     */
    private void disableSystemKeyboard()
    {
        int currentVersion = Build.VERSION.SDK_INT;
        // For SDK levels 10 and below, TYPE_NULL is the only step taken.
        if (currentVersion <= 10) //版本过低
        {
            this.setInputType(InputType.TYPE_NULL);
        }
        else
        {
            Activity activity = getActivity();
            if (activity != null)
            {
                // This soft input mode is set on the whole Activity window, so it affects every
                // field in that window, not just this one.
                activity.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            try
            {
                // Looked up by reflection; if the lookup or the call fails, the exception is only
                // printed, and the focus and click handlers still hide the system keyboard through
                // hideSoftInput.
                Method setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this, false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks down the ContextWrapper chain (for example through a theme wrapper) until it finds an
     * Activity; it returns null for a context with no Activity in its chain.
     */
    private Activity getActivity()
    {
        Context context = getContext();
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void hidePopup()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * 隐藏系统键盘
     */
    private void hideSoftInput()
    {
        // There is no window token before the view is attached, so this does nothing until then.
        if (getWindowToken() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
            {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // If the field already has focus, onFocusChange does not fire again, so this path is what
        // reopens the popup after the user has closed it.
        requestFocus();
        requestFocusFromTouch();
        hideSoftInput();
        showPopup();
    }
}
