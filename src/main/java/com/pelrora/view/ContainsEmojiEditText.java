/*
 * Blocks emoji and other non-plain characters from being typed into a text field by undoing the
 * edit that brought them in. A text watcher saves the text and the cursor before each change.
 * After the change it checks the text from that cursor to the end. When containsEmoji finds a
 * character outside the accepted set, the watcher restores the saved text and puts the cursor at
 * the end. The resetText flag makes the watcher ignore the change event that its own setText call
 * produces.
 */
package com.pelrora.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class ContainsEmojiEditText extends EditText {

    /**
     * 上下文
     */
    private Context mContext;

    public ContainsEmojiEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEditText();
    }

    /**
     * 输入变化前的文本
     */
    private String inputAfterText;
    /**
     * 是否重置了EditText的内容
     */
    private boolean resetText;
    /**
     * 光标位置
     */
    private int cursorPos;

    /**
     *  初始化EditText
     */
    private void initEditText(){
        /** 限制输入表情符号 */
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped while resetText is set, so the restore's own change cannot overwrite the
                // saved text.
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    //这里用s.toString()而不直接用s是因为如果用s，
                    //那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    //inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText ) {
                    // Only edits that add at least two chars are checked, so a single typed char
                    // is never examined. The checked span runs from the old cursor to the end, so
                    // it also covers text that was already after the cursor. Example: with "ab"
                    // and the cursor at 2, pasting a surrogate pair gives count 2 and length 4.
                    // The input is chars 2 to 4, it fails the check, and "ab" is restored.
                    if (count >= 2 && cursorPos < s.length()) {//表情符号的字符长度最小为2
                        //提取输入的内容
                        CharSequence input = s.subSequence(cursorPos, s.length());
                        if (containsEmoji(input.toString())) {
                            // Set before setText, whose change callback takes the else branch
                            // below and clears the flag again.
                            resetText = true;
                            //是表情符号就将文本还原为输入表情符号之前的内容
                            setText(inputAfterText);
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                // The cursor goes to the end of the restored text, not back to
                                // cursorPos.
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 判断是否有Emoji表情符号
     * @param source 字符串
     * @return true 含有Emoji表情符号
     */
    public static boolean containsEmoji(String source) {
        if (null == source
                || "".equals(source)) {
            return false;
        }
        int len = source.length();

        if (len < 0) {
            return false;
        }

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            // The helper returns true for accepted chars, so the first char outside the set marks
            // the string. A char holds one UTF-16 unit, so any surrogate half from 0xD800 to
            // 0xDFFF fails the check, and every supplementary character counts as emoji.
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为非表情的普通字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return and the two listed BMP ranges, so other
        // control chars and 0xFFFE and 0xFFFF count as emoji too.
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

}
