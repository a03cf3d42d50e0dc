/*
 * Checks how HashtagHighlighter marks hashtags in a TextView. Each span starts at '#' and runs
 * over letters and digits, ending at the first other character unless that character was passed as
 * an extra. Each span also paints in the highlight colour.
 */
package app.text.hashtag;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.feed.HashTagListener;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HashtagHighlighterTest {

    /** A text view wired to a highlighter the way the player wires its description. */
    static TextView highlighted(char[] extraChars) {
        // A TextView needs an activity context, so a bare activity is set up.
        TextView view = new TextView(Robolectric.setupActivity(Activity.class));
        HashtagHighlighter highlighter = new HashtagHighlighter(Color.RED, new HashTagListener(null), extraChars);
        highlighter.textView = view;
        // With its watcher attached, later setText calls are scanned again.
        view.addTextChangedListener(highlighter.textWatcher);
        // Setting the text as SPANNABLE makes getText return a Spannable the watcher can put spans
        // on.
        view.setText(view.getText(), TextView.BufferType.SPANNABLE);
        return view;
    }

    static List<String> tags(TextView view) {
        Spanned text = (Spanned) view.getText();
        List<String> tags = new ArrayList<>();
        for (HashtagSpan span : text.getSpans(0, text.length(), HashtagSpan.class)) {
            tags.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
            TextPaint paint = new TextPaint();
            span.updateDrawState(paint);
            // Every span draws in the colour given to the highlighter, here red.
            assertEquals(Color.RED, paint.getColor());
        }
        return tags;
    }

    @Test
    public void spansEachHashtagUpToItsFirstOtherCharacter() {
        TextView view = highlighted(null);
        view.setText("Parrot sings along #funny #music");
        assertEquals(Arrays.asList("#funny", "#music"), tags(view));
        // "#start," stops at the comma, "#café2" keeps the accent and digit, and "#snake_case"
        // stops at the underscore. In "and#a#b." a '#' inside a word still opens a tag, and the
        // second '#' ends the first.
        view.setText("#start, #café2 then #snake_case and#a#b.");
        assertEquals(Arrays.asList("#start", "#café2", "#snake", "#a", "#b"), tags(view));
        view.setText("no tags here");
        assertEquals(Arrays.asList(), tags(view));

        // With '_' as an extra character, the tag runs on to the '!'.
        TextView extra = highlighted(new char[]{'_'});
        extra.setText("#snake_case!");
        assertEquals(Arrays.asList("#snake_case"), tags(extra));
    }
}
