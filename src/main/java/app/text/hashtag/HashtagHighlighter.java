package app.text.hashtag;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

/***
 *
 * Highlights hashtags inside a {@link TextView}.
 *
 */

public final class HashtagHighlighter implements HashtagSpan.SpanClickListener {


    /**
     * Listener which gets called when the user clicks a hashtag.
     */
    public interface HashtagClickListener {
    }

    public int color;
    public HashtagClickListener clickListener;
    /**
     * Must be assigned before any text change or applyHashtagSpans call, because both read it
     * without a null check.
     */
    public TextView textView;
    public final List<Character> extraChars;


    /**
     * Constructor of the class, letters and digits are used for hashtags.
     *
     * @param color color of the hast tags
     * @param extraChars An array of additional characters to be permitted in hashtags. For example:
     *                   the hashtag #tag! will be linkified as #tag! when extraChars contains {'!'}
     */
    public HashtagHighlighter(@ColorInt int color, HashtagClickListener clickListener, char[] extraChars) {
        this.color = color;
        this.clickListener = clickListener;
        // Copied into a list; a null array leaves only letters and digits valid.
        this.extraChars = new ArrayList<Character>();
        if (extraChars != null) {
            for (char c : extraChars) {
                this.extraChars.add(c);
            }
        }
    }


    // TextWatcher which scans the text for hash tags
    public final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

        }


        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (sequence.length() > 0) {
                // Spans are set on textView's text, so the watcher must watch that same view.
                // Empty text is skipped, which leaves any old spans in place.
                Spannable spannable = (Spannable) textView.getText();
                // collect previously applied spans
                CharacterStyle spans[] = spannable.getSpans(0, sequence.length(), CharacterStyle.class);
                // remove spans
                for (CharacterStyle cs : spans) {
                    // Every CharacterStyle span in the text is removed, including ones this class
                    // did not add, before the whole text is rescanned.
                    spannable.removeSpan(cs);
                }
                // apply initial spans for hash tags
                applyHashtagSpans(sequence);
            }
        }


        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    public final void applyHashtagSpans(CharSequence cs) {
        // check which text spans are now present and set them according to the clickListener
        for (int i = 0; i < cs.length() - 1; i++) {
            char ch = cs.charAt(i);
            if (ch == '#') {
                // greedy parsing until a non hashtag character is found, check from the next character
                int spanEndI = -1;
                for (int j = i + 1; j < cs.length(); ++j) {
                    char cc = cs.charAt(j);
                    boolean isValidHashtagCharacter = Character.isLetterOrDigit(cc)
                            || extraChars.contains(cc);
                    if (!isValidHashtagCharacter) {
                        // found invalid character for a hashtag
                        spanEndI = j;
                        break;
                    }
                }
                // span end is either -1 (which should indicate to go to the end of the text) or found character
                spanEndI = spanEndI == -1 ? cs.length() : spanEndI;
                // set the span
                final Spannable spannable = (Spannable) textView.getText();

                // Spans are clickable only when a click listener is set; otherwise the text is
                // only colored.
                spannable.setSpan(this.clickListener != null ? new HashtagSpan(color, this) : new ForegroundColorSpan(color), i, spanEndI, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // continue parsing at the character that ended the span
                i = spanEndI - 1;
            }
        }
    }

}
