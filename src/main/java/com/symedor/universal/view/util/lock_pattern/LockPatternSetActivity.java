/*
 * Screen where the user draws a new gesture lock twice and saves it. The Stage enum drives the UI:
 * showStage sets the message, both buttons and whether the pattern view takes input;
 * patternListener moves between stages as patterns are drawn; clickListener handles the back,
 * continue/confirm and retry/cancel buttons. A confirmed pattern is saved through LockPatternUtils
 * and, as an MD5 hex of its digits, in SharedPrefs, and then the screen finishes. The current
 * stage and the first pattern survive recreation through the saved instance state.
 */
package com.symedor.universal.view.util.lock_pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symedor.universal.R;
import com.symedor.universal.mywidget.ProgressTextListener;
import com.symedor.universal.util.ProjectBaseActivity;
import com.symedor.universal.util.constants.Constants;
import com.symedor.util.android.util.SharedPrefs;
import com.symedor.util.android.view.lock_pattern.LockPatternUtils;
import com.symedor.util.android.view.lock_pattern.LockPatternView;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.ArrayList;
import java.util.List;

public class LockPatternSetActivity extends ProjectBaseActivity {
	/**
	 * This static field lets postRefresh() reach the screen from elsewhere; it is replaced with a
	 * new handler in onCreate and again in every onResume, so the most recent one wins.
	 */
	public static MessageHandler uiHandler = null;
	/**
	 * These are the message codes that handleMessage2 acts on; MSG_REFRESH closes the screen.
	 */
	public final static int MSG_LOAD = 10000001;
	public final static int MSG_REFRESH = 10000002;
	public final static String EXTRA_PROJECT_ID = "projectId";
	public static final String STRING_MD5_KEY = "stringMD5";
	/**
	 * Used when the intent carries no project id, as with start().
	 */
	private static final int NO_ID = -1;
	private static final String STAGE_KEY = "uiStage";
	private static final String PATTERN_KEY = "chosenPattern";
	private TextView titleText = null;
	private Button backButton = null;
	private ImageView headerImage = null;
	// -1 when no project id was passed
	private int projectId = -1;
	protected List<LockPatternView.Cell> chosenPattern = null;
	LockPatternView patternView;
	protected TextView messageText;
	Button confirmButton;
	Button cancelButton;
	Stage stage = Stage.Introduction;
	private final List<LockPatternView.Cell> cells = new ArrayList<LockPatternView.Cell>();
	private ArrayList<Object> dataList = null;
	private FragmentManager fragmentManager = null;
	
	private Toast toast;
	/**
	 * One Toast is reused, so a new message replaces the one on screen instead of queuing behind
	 * it.
	 */
	private void showToast(CharSequence message){
		if (null==toast) {
			toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		}else{
			toast.setText(message);
		}
		toast.show();
	}
	// Clears the pattern shown after a wrong or too short entry
	Runnable clearPatternTask = new Runnable() {
		public void run() {
			patternView.clearPattern();
		}
	};

	/**
	 * Runs on the main thread through MessageHandler; unknown codes are ignored.
	 */
	public void handleMessage2(Message message) {

		switch (message.what) {
			case MSG_LOAD:
				reloadData();
				break;
			case MSG_REFRESH:
				exitActivity();
				break;
			default:
				break;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: setupListeners looks up the views that showStage writes to, so it has
		// to run before any showStage call.
		initActivity();
		setupListeners();
		onInitialized();

		if (savedInstanceState == null) {
			showStage(Stage.Introduction);
		} else {
			final String patternString = savedInstanceState.getString(PATTERN_KEY);
			if (patternString != null) {

				// The first drawing is restored so that the confirm stages can still compare
				// against it.
				chosenPattern = LockPatternUtils.stringToPattern(patternString);
			}
			// The stage comes back by ordinal, so this depends on the order of the Stage
			// constants.
			showStage(Stage.values()[savedInstanceState.getInt(STAGE_KEY)]);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		uiHandler = new MessageHandler();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void exitActivity() {
		goBack();
	}

	public void initActivity() {
		uiHandler = new MessageHandler();
		fragmentManager = getSupportFragmentManager();
		// Falls back to NO_ID when the extra is missing.
		projectId = getIntent().getIntExtra(EXTRA_PROJECT_ID, NO_ID);
		cells.add(LockPatternView.Cell.of(0, 0));
		cells.add(LockPatternView.Cell.of(0, 1));
		cells.add(LockPatternView.Cell.of(1, 1));
		cells.add(LockPatternView.Cell.of(2, 1));
		cells.add(LockPatternView.Cell.of(2, 2));
	}

	@SuppressLint("HandlerLeak")
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Handler's own handleMessage does nothing, so calling it after the dispatch changes
			// nothing.
			handleMessage2(msg);
			super.handleMessage(msg);
		}
	}

	@Override
	protected int getLayoutId() {

		return R.layout.layout_user_create_gesture_activity;
	}

	private void logPattern() {
		if (chosenPattern != null) {
			// Only the fact that a pattern exists is logged, never the cells.
			Log.i("way", "pattern recorded");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save the UI state
		outState.putInt(STAGE_KEY, stage.ordinal());
		// The pattern is saved only once one has been chosen; on restore, a missing key leaves
		// chosenPattern null.
		if (chosenPattern != null) {
			outState.putString(PATTERN_KEY, LockPatternUtils.patternToString(chosenPattern));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// A held-down back key sends repeats, which are ignored. Back on the help screen returns
		// to Introduction, and menu on Introduction opens help; any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && stage == Stage.HelpScreen) {
			showStage(Stage.Introduction);
		} else if (keyCode == KeyEvent.KEYCODE_MENU && stage == Stage.Introduction) {
			showStage(Stage.HelpScreen);
		} else {
			handled = false;
		}
		return handled;
	}

	/**
	 * The pattern listener that responds according to a user choosing a new
	 * lock pattern.
	 */
	protected LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

		public void onPatternStart() {
			// A new stroke cancels a pending clear, so the fresh drawing is not wiped halfway
			// through.
			patternView.removeCallbacks(clearPatternTask);
		}

		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		}

		public void onPatternCleared() {
			patternView.removeCallbacks(clearPatternTask);
			// When the too-short pattern is cleared, whether by clearPatternTask after 2 seconds
			// or by the view, the screen returns to Introduction.
			if(stage == Stage.ChoiceTooShort)
				showStage(Stage.Introduction);
		}

		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			if (stage == Stage.NeedToConfirm || stage == Stage.ConfirmWrong) {
				if (chosenPattern == null)
					throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
				// List.equals compares the cells in order, so the same cells drawn in a different
				// order count as wrong.
				if (chosenPattern.equals(pattern)) {
					showStage(Stage.ChoiceConfirmed);
				} else {
					showStage(Stage.ConfirmWrong);
				}
			} else if (stage == Stage.Introduction || stage == Stage.ChoiceTooShort) {
				// Fewer than 4 cells are rejected; showStage fills the same 4 into the message.
				if (pattern.size() < 4) {
					showStage(Stage.ChoiceTooShort);
				} else {
					// The pattern is copied so that later changes to the list the view passed in
					// do not alter the stored choice.
					chosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
					showStage(Stage.FirstChoiceValid);
				}
			} else {
				// HelpScreen, FirstChoiceValid and ChoiceConfirmed disable input in showStage, so
				// a pattern can reach this branch only if that setting and the stages disagree.
				throw new IllegalStateException("Unexpected stage " + stage + " when " + "entering the pattern.");
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
				case R.id.btnBack:
					exitActivity();
					break;
				case R.id.right: {
					// In every other stage this button is disabled through its FooterButton, so
					// only these three cases can arrive here.
					if (stage == Stage.FirstChoiceValid) {
						showStage(Stage.NeedToConfirm);
					} else if (stage == Stage.ChoiceConfirmed) {
						saveChosenPattern();
					} else if (stage == Stage.HelpScreen) {
						showStage(Stage.Introduction);
					}
				}
				break;
				case R.id.reset:
					// Retry appears in ChoiceTooShort and FirstChoiceValid and starts over from
					// scratch; Cancel leaves the screen; on HelpScreen the button is hidden.
					if (stage.cancelAction == ButtonAction.Retry) {
						chosenPattern = null;
						patternView.clearPattern();
						showStage(Stage.Introduction);
					} else {
						exitActivity();
					}
					break;
				default:
					break;
			}
		}
	};

	private void showStage(Stage newStage) {

		this.stage = newStage;

		// header text, footer text, visibility and
		// enabled state all known from the stage
		if (newStage == Stage.ChoiceTooShort) {
			// The too-short message is a format string, filled with the minimum of 4 cells.
			messageText.setText(getResources().getString(newStage.titleRes, 4));
		} else {
			messageText.setText(newStage.titleRes);
		}
		if (stage.cancelAction == ButtonAction.Gone) {
			// A Gone button is hidden before its -1 label could ever be used as a resource.
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(stage.cancelAction.labelRes);
			cancelButton.setEnabled(stage.cancelAction.enabled);
		}

		confirmButton.setText(newStage.continueButton.labelRes);
		confirmButton.setEnabled(newStage.continueButton.enabled);

		// same for whether the patternView is enabled
		if (stage.showPattern) {
			patternView.enableInput();
		} else {
			patternView.disableInput();
		}

		// the rest of the stuff varies enough that it is easier to just handle
		// on a case by case basis.
		patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

		// DisplayMode was reset to Correct just above, so only ChoiceTooShort and ConfirmWrong
		// show the wrong look, and both clear it after a delay. NeedToConfirm wipes the first
		// drawing so that the user draws it again.
		switch (stage) {
			case Introduction:
				patternView.clearPattern();
				break;
			case HelpScreen:
				break;
			case ChoiceTooShort:
				patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				scheduleClear();
				break;
			case FirstChoiceValid:
				break;
			case NeedToConfirm:
				patternView.clearPattern();
				logPattern();
				break;
			case ConfirmWrong:
				patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				scheduleClear();
				break;
			case ChoiceConfirmed:
				break;
		}
	}

	private void scheduleClear() {
		// Removing the task first keeps only one clear pending, 2000 ms after the latest wrong
		// entry.
		patternView.removeCallbacks(clearPatternTask);
		patternView.postDelayed(clearPatternTask, 2000);
	}

	final void saveChosenPattern() {
		// The pattern is saved twice. The second copy is the MD5 hex of a string of
		// column-then-row digits; for example, cells at (row 0, col 0), (row 0, col 1), (row 1,
		// col 1) and (row 2, col 1) give "00101112".
		new LockPatternUtils(this).saveLockPattern(chosenPattern);
			StringBuffer patternBuffer = new StringBuffer();
			for (int i = 0; i < chosenPattern.size(); i++) {
				int x = chosenPattern.get(i).getColumn();
				int y = chosenPattern.get(i).getRow();
				patternBuffer.append(x);
				patternBuffer.append(y);
			}
			String stringMD5 = DigestUtils.md5Hex(patternBuffer.toString());
			SharedPrefs.getInstance().putString(STRING_MD5_KEY,stringMD5);
			// finish() is called directly, so a subclass override of goBack does not run here.
			finish();
	}

	/**
	 * Each stage holds the message resource, the left-button action, the right-button state, an
	 * int kept in the field named unused, and whether the pattern view accepts input. Stages are
	 * saved by ordinal, so reordering the constants changes what a saved state restores.
	 */
	protected enum Stage {
		Introduction(R.string.lockpattern_recording_intro_header,
				ButtonAction.Cancel, FooterButton.ContinueDisabled, -1, true),

		HelpScreen(R.string.lockpattern_settings_help_how_to_record,
				ButtonAction.Gone, FooterButton.Ok, -1, false),

		ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short,
				ButtonAction.Retry,FooterButton.ContinueDisabled, -1, true),

		FirstChoiceValid(R.string.lockpattern_pattern_entered_header,
				ButtonAction.Retry, FooterButton.Continue, -1, false),

		NeedToConfirm(R.string.lockpattern_need_to_confirm,
				ButtonAction.Cancel, FooterButton.ConfirmDisabled, -1, true),

		ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong,
				ButtonAction.Cancel, FooterButton.ConfirmDisabled, -1, true),

		ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header,
				ButtonAction.Cancel, FooterButton.Confirm, -1, false);

		Stage(int headerMessage,
				ButtonAction leftMode, FooterButton rightMode, int rcMode, boolean patternEnabledA) {
			this.titleRes = headerMessage;
			this.cancelAction = leftMode;
			this.continueButton = rightMode;
			this.unused = rcMode;
			this.showPattern = patternEnabledA;
		}

		final int titleRes;
		final ButtonAction cancelAction;
		final FooterButton continueButton;
		final boolean showPattern;
		final int unused;
	}

	/**
	 * The left button's label and enabled state for each stage; Gone makes showStage hide the
	 * button.
	 */
	enum ButtonAction {
		Cancel(android.R.string.cancel, true),
		CancelDisabled(android.R.string.cancel, false),
		Retry(R.string.lockpattern_retry_button_text, true),
		RetryDisabled(R.string.lockpattern_retry_button_text, false),
		Gone(-1, false);
		ButtonAction(int text, boolean e) {
			this.labelRes = text;
			this.enabled = e;
		}
		final int labelRes;
		final boolean enabled;
	}

	/**
	 * The right button's label and enabled state for each stage; the disabled values leave
	 * clickListener unreachable for those stages.
	 */
	enum FooterButton {
		Continue(R.string.lockpattern_continue_button_text, true),
		ContinueDisabled(R.string.lockpattern_continue_button_text, false),
		Confirm(R.string.lockpattern_confirm_button_text, true),
		ConfirmDisabled(R.string.lockpattern_confirm_button_text, false),
		Ok(android.R.string.ok, true);
		FooterButton(int text, boolean e) {
			this.labelRes = text;
			this.enabled = e;
		}
		final int labelRes;
		final boolean enabled;
	}

	public void setupListeners() {
		titleText = (TextView) findViewById(R.id.txtTitle);
		backButton = (Button) findViewById(R.id.btnBack);

		backButton.setOnClickListener(clickListener);
		patternView = (LockPatternView)findViewById(R.id.lockview);
		messageText = (TextView) findViewById(R.id.txtGesture);
		patternView.setOnPatternListener(patternListener);
		patternView.setTactileFeedbackEnabled(true);
		headerImage = (ImageView) findViewById(R.id.imgUserHeader);
		// The avatar URL is read from SharedPrefs under "avatar"; an empty value skips loading, so
		// the image keeps what the layout gives it.
		String headUrl = SharedPrefs.getInstance().getString("avatar", "");
		if (!headUrl.equals("")) {
			// The shared options and listener are used, so the view's tag receives the URL once
			// loading completes; ProgressTextListener is passed as the progress listener.
			Constants.imageLoader.displayImage(headUrl, 
					headerImage,Constants.avatarOptions, Constants.imageListener,
					new ProgressTextListener(mContext));
		}
		confirmButton = (Button)findViewById(R.id.right);
		cancelButton = (Button)findViewById(R.id.reset);
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
	}

	public void onInitialized() {

		// This relies on setupListeners having already found titleText.
		titleText.setText(mContext.getResources().
				getString(R.string.str_user_my_set_gesture));
	}
 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}



	private void reloadData() {
		if (null == dataList) {
			return;
		}
	}

	/**
	 * No project id is put in the intent, so projectId stays at NO_ID.
	 */
	public static void start(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LockPatternSetActivity.class);
		context.startActivity(intent);
	}

	/**
	 * The message goes to the most recently created handler; that handler was made on the main
	 * thread, so exitActivity runs there and closes the screen. Nothing happens if no screen has
	 * been created yet.
	 */
	public static void postRefresh() {
		if (uiHandler != null) {
			Message m = Message.obtain(uiHandler, MSG_REFRESH);
			uiHandler.sendMessage(m);
		}
	}

}
