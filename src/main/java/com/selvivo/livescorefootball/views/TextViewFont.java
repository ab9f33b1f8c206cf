/*
 * A TextView that takes its typeface from a font file in the app assets, named by a custom XML
 * attribute. Both constructors that take attributes read the name and try to load it. If loading
 * fails, the message is logged and the default typeface stays.
 */
package com.selvivo.livescorefootball.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.selvivo.livescorefootball.R;

public class TextViewFont extends TextView {

    /**
     * Created from code, this view reads no attributes and keeps the default typeface until
     * loadFont is called.
     */
    public TextViewFont(Context context) {
        super(context);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.TextViewFont);

        // It is null when the attribute is not set.
        String fontName = attributeArray.getString(R.styleable.TextViewFont_font);

        // This runs even when no font was named, and any failure leaves the current typeface
        // unchanged.
        loadFont(context, fontName);
        // The TypedArray must be recycled after reading so it can be reused.
        attributeArray.recycle();
    }

    /**
     * Returns true only when the typeface was built and applied. The asset is a path relative to
     * the assets folder.
     */
    public boolean loadFont(Context context, String asset) {
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            Log.i("TextView", "Could not get typeface: " + e.getMessage());
            return false;
        }
        setTypeface(typeface);
        return true;
    }

}
