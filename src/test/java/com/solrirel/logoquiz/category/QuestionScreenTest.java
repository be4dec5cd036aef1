/*
 * Runs the question screen for a single logo. It checks answer scoring and its icons, the winning
 * streak, the result handed back to the grid and the delayed close after a right answer. It also
 * covers the hint, plot and resolve actions that are paid for in hints. Each test opens the first
 * logo of level 1 and reads hints from UserDetails, which start at 20, and waiting is done by
 * advancing the main looper's clock. The last test calls the matcher directly: a score of 0 is
 * right, 1 is almost and 2 is wrong.
 */
package com.solrirel.logoquiz.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.mibevio.dungeons.Dungeons;
import com.solrirel.logoquiz.GameTestSupport;
import com.solrirel.logoquiz.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class QuestionScreenTest extends GameTestSupport {

	private MovieLogo logo;
	private CategoryQuestionActivity screen;

	private void open() {
		// The first logo of level 1 goes in as the LOGO extra, as the grid sends it.
		logo = logos(1).get(0);
		screen = start(CategoryQuestionActivity.class,
				new Intent(context, CategoryQuestionActivity.class).putExtra("LOGO", logo));
	}

	private void check(String answer) {
		((EditText) screen.findViewById(R.id.category_answer_edittext)).setText(answer);
		screen.findViewById(R.id.checkAnswer).performClick();
	}

	private int statusIcon() {
		// Identifies the shown icon by the resource it was created from, since the drawables
		// themselves can't be compared.
		return shadowOf(((ImageView) screen.findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId();
	}

	private InputMethodManager keyboard() {
		return (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private int hints() {
		return UserDetails.getInstance(context).getHints();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs whatever the button's handler posted, so its effects are visible when this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rightAnswerWithATypoGivesTheTickAndStreakThenGoesBackWithTheLogo() {
		open();
		String answer = logo.getAnswer1();
		keyboard().showSoftInput(screen.findViewById(R.id.category_answer_edittext), 0);
		// Replacing the last letter is a single edit, which still counts as right.
		check(answer.substring(0, answer.length() - 1) + "x");

		assertEquals(R.drawable.correct_tick, statusIcon());
		// The streak goes from its reset state to 1.
		assertEquals("1", text(screen.getWindow().getDecorView(), R.id.streak));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(logo.getLogoId(), ((MovieLogo) shadowOf(screen).getResultIntent().getSerializableExtra("LOGO")).getLogoId());
		screen.onBackPressed();
		// Back is held off while the answer is on show. Two seconds of looper time let the screen
		// reveal the full answer and then finish.
		assertFalse("back waits for the answer", screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(answer, text(screen.getWindow().getDecorView(), R.id.movie_title));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withTheKeyboardClosedBeforeCheckTheAnswerStillShowsAndTheScreenGoesBack() {
		open();
		// Hiding the keyboard first shows that the reveal and the close do not depend on it being
		// open.
		keyboard().hideSoftInputFromWindow(screen.findViewById(R.id.category_answer_edittext).getWindowToken(), 0);
		check(logo.getAnswer1());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(logo.getAnswer1(), text(screen.getWindow().getDecorView(), R.id.movie_title));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void nearMissesAndWrongAnswersGiveTheirIcons() {
		open();
		// Dropping two leading letters and adding two gives a near miss, neither right nor wrong.
		check(logo.getAnswer1().substring(2) + "zz");
		assertEquals(R.drawable.almost_icon, statusIcon());
		check("zzzzzzzzzzzzzzzzzzzzzzzz");
		assertEquals(R.drawable.wrong_tick, statusIcon());
		// A wrong answer leaves the result cancelled, and back then finishes at once.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void hintsCostOneEachAndResolvingTen() {
		open();
		screen.findViewById(R.id.bolt).performClick();
		// The first bolt shows the hint pattern, with a space after each underscore, in upper
		// case.
		assertEquals(logo.getHint().replace("_", "_ ").toUpperCase(), text(screen.getWindow().getDecorView(), R.id.movie_title));
		screen.findViewById(R.id.bolt).performClick();
		// The second bolt reveals the first letter; the two bolts took the hints from 20 to 18.
		assertTrue(text(screen.getWindow().getDecorView(), R.id.movie_title)
				.startsWith(logo.getAnswer1().substring(0, 1).toUpperCase()));
		assertEquals(18, hints());

		screen.findViewById(R.id.question).performClick();
		assertEquals(logo.getPlot(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		screen.findViewById(R.id.question).performClick();
		// Asking for the plot a second time shows it again without another charge: 18 minus 1 is
		// 17.
		assertEquals("the plot is paid once", 17, hints());

		screen.findViewById(R.id.trophy).performClick();
		// Resolving costs ten, so 17 becomes 7. The logo then counts as answered, so the result is
		// OK and the status icon is hidden.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(7, hints());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(View.GONE, screen.findViewById(R.id.status_icon).getVisibility());
	}

	@Test
	public void shortOfHintsTheBuyDialogLeadsToThePurchase() {
		open();
		// Taking 20 leaves 0 hints, so a bolt cannot be paid for.
		UserDetails.getInstance(context).decrementHint(20);
		screen.findViewById(R.id.bolt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Short on hints!", shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		Intent purchase = nextStarted(screen);
		assertEquals(Dungeons.class.getName(), purchase.getComponent().getClassName());
		// The hint pack purchase, INAPP_TYPE 1.
		assertEquals(1, purchase.getIntExtra("INAPP_TYPE", 0));
	}

	@Test
	public void fiveRightInARowGiveAHint() {
		open();
		// The shared streak counter sits one short of five, so this right answer completes a run:
		// 20 plus 1 is 21, and the counter goes back to 0.
		CategoryLogoGridActivity.streakCount = 4;
		check(logo.getAnswer1());
		assertEquals(21, hints());
		assertEquals(0, CategoryLogoGridActivity.streakCount);
	}

	@Test
	public void theLogoZoomsAndTheTweetGoesToTwitter() {
		open();
		// A second of looper time passes before the logo is tapped to zoom.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		screen.findViewById(R.id.movie_icon).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		screen.findViewById(R.id.twitter).performClick();
		assertTrue(nextStarted(screen).getDataString().startsWith("https://twitter.com/intent/tweet"));
	}

	@Test
	public void answersMatchWithOneTypoAndAreAlmostWithinFortyPercent() {
		MovieLogo movie = new MovieLogo();
		movie.setAnswer1("the matrix");
		movie.setAnswer2("matrix");
		movie.setAnswer3("");
		// "the matrex" is one substitution away from "the matrix", so it scores 0, a match.
		assertEquals(0, CategoryQuestionActivity.LevenshteinDistance.validateAnswer("the matrex", movie));
		// "matri" is one deletion away from the alternative "matrix", so it also scores 0.
		assertEquals(0, CategoryQuestionActivity.LevenshteinDistance.validateAnswer("matri", movie));
		// "the mat" is three edits from the ten-character first answer, close enough to score 1,
		// almost.
		assertEquals(1, CategoryQuestionActivity.LevenshteinDistance.validateAnswer("the mat", movie));
		assertEquals(2, CategoryQuestionActivity.LevenshteinDistance.validateAnswer("titanic", movie));
		// Empty input scores as wrong even though answer3 is empty too.
		assertEquals(2, CategoryQuestionActivity.LevenshteinDistance.validateAnswer("", movie));
		// k to s, e to i and an added g make a distance of 3.
		assertEquals(3, CategoryQuestionActivity.LevenshteinDistance.computeLevenshteinDistance("kitten", "sitting"));
	}
}
