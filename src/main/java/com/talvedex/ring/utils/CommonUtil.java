/*
 * Text helpers for colouring a number ahead of its unit and for moving an EditText cursor to the
 * end.
 */
package com.talvedex.ring.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

public class CommonUtil {

    /**
     * @return 数值加单位，数值为color色
     */
    public static SpannableStringBuilder getColorText(String value, String unit, int color) {
        SpannableStringBuilder text = new SpannableStringBuilder(value);
        // The span covers only value, and with exclusive bounds the appended unit stays
        // uncoloured: value 12 and unit km give 12km with only 12 coloured.
        text.setSpan(new ForegroundColorSpan(color), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text.append(unit);
    }

    /**
     * 光标移到末尾
     */
    public static void editSetLastLength(EditText editText) {
        editText.setSelection(editText.getText().length());
    }
}
