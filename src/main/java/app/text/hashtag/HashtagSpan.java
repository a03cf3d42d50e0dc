/*
 * Draws a hashtag in a fixed color and reacts to taps on it. HashtagHighlighter creates one per
 * tag, passing itself as the listener.
 */
package app.text.hashtag;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

public class HashtagSpan extends ClickableSpan {

    public final int linkColor;

    public SpanClickListener clickListener;

    /**
     * Makes a span with the passed link color.
     *
     * @param linkColor the hyper link color
     */
    public HashtagSpan(@ColorInt int linkColor, SpanClickListener clickListener) {
        this.linkColor = linkColor;
        this.clickListener = clickListener;
        if (this.clickListener == null) {
            // A null listener is rejected here, so onClick never sees one.
            throw new RuntimeException("constructor, click listener not specified. Are you sure you need to use this class?");
        }
    }

    @Override
    public void onClick(View widget) {
        // tag clicked - retrieve the tag text
        final CharSequence spanText = ((TextView) widget).getText();
        final Spanned spanned = (Spanned) spanText;
        String hashtag = spanned.subSequence(spanned.getSpanStart(this) + 1, spanned.getSpanEnd(this)).toString();

        // onClick casts the listener to HashtagHighlighter and throws NullPointerException when
        // that highlighter has no HashtagClickListener.
        if (((HashtagHighlighter)clickListener).clickListener == null) {
            throw new NullPointerException();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set. super is not called, so ClickableSpan's default underline is not
        // applied.
        ds.setColor(linkColor);
    }

    public interface SpanClickListener {
    }
}
