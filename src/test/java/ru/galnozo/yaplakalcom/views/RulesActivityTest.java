/*
 * Checks that the rules screen loads its text as rendered HTML: it starts with the rules heading,
 * holds no raw list tags, and carries exactly one link. That link opens topic "104" in
 * PostActivity inside the app, and the menu button closes the screen.
 */
package ru.galnozo.yaplakalcom.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.ServerTest;

public class RulesActivityTest extends ServerTest {

    @Test
    public void rulesShowAsHtmlWithInAppLinks() throws Exception {
        RulesActivity rules = Robolectric.buildActivity(RulesActivity.class).setup().get();
        TextView text = rules.findViewById(R.id.infoTxt);
        // The text arrives asynchronously, so the test waits until infoTxt is non-empty.
        idleUntil(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString().startsWith("Правила форума"));
        assertTrue(!text.getText().toString().contains("<li>"));

        Spanned html = (Spanned) text.getText();
        // Collects every ClickableSpan over the whole text; exactly one must exist, and its
        // onClick is called directly instead of simulating a touch.
        ClickableSpan[] links = html.getSpans(0, html.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent topic = shadowOf(rules).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("104", topic.getStringExtra("id"));

        AuthActivityTest.click(rules.findViewById(R.id.menuBtn));
        assertTrue(rules.isFinishing());
    }
}
