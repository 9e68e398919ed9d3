/*
 * Shows a dialog around a LockPatternView that either checks a drawn pattern against the app's
 * saved unlock pattern or walks the user through setting a new one. In unlock mode, a match calls
 * the listener's onUnlocked and dismisses the dialog, and a miss clears the grid. In set mode,
 * set_step moves through confirming the saved pattern (only when one exists), recording a new
 * pattern of at least four cells, drawing it again to confirm, and saving. Pattern callbacks
 * advance some steps and the right button advances the others. onCreate must run before any step
 * change, because setStep writes to the views it looks up.
 */
package com.belrotix.SnotesFree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalderex.shared.Util;

import java.util.List;

public class LockDlg extends Dialog {
    public enum Purpose { UNLOCK_ATTEMPT, SET_PATTERN }

    /**
     * AUTHORIZING, RECORDING and CHECKING wait for a drawn pattern, while RECORDED and CHECKED
     * wait for the right button; DONE is entered just before saving so that no later drawing or
     * click does anything.
     */
    private enum SetStep { AUTHORIZING, RECORDING, RECORDED, CHECKING, CHECKED, DONE }

    private SnotesApp app;
    private LockPatternView lock_view;
    private TextView txt_instructions;
    private Purpose purpose;

    /**
     * Holds the string of the pattern drawn in RECORDING; it is compared with the second drawing
     * in CHECKING and is the value saved on Save.
     */
    private String set_pattern_first;

    /**
     * Assigned only in set mode, by onCreate; in unlock mode it stays null.
     */
    private SetStep set_step;

    private OnLockDlgListener listener;

    public interface OnLockDlgListener {
        void onUnlocked();
        void onPatternChanged();
    }

    private LockPatternView.OnPatternListener listen = new LockPatternView.OnPatternListener() {
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        public void onPatternCleared() {
        }

        // Patterns are compared as strings from patternToString, so the saved unlock_pattern must
        // be in that same form to ever match.
        public void onPatternDetected(List<LockPatternView.Cell> pattern_cell) {
            String pattern_str = LockPatternView.patternToString(pattern_cell);

            if(isSetting()) {
                switch(set_step) {
                     case AUTHORIZING:
                        // Reached only when a pattern is already saved, because onCreate starts at
                        // AUTHORIZING only in that case.
                        if(pattern_str.equals(app.unlock_pattern)) {
                            Util.toastMsg(context, "Pattern is correct");
                            setStep(SetStep.RECORDING);
                        } else {
                            Util.toastMsg(context, "Sorry, try again");
                            lock_view.clearPattern();
                        }
                        break;
                    case RECORDING:
                        // A drawing of 3 or fewer cells is rejected and cleared; a drawing of 4
                        // cells passes and moves to RECORDED.
                        if(pattern_cell.size() <= 3) {
                            Util.toastMsg(context, "Patterns need to have at least 4 cells");
                            lock_view.clearPattern();
                        } else {
                            set_pattern_first = pattern_str;
                            setStep(SetStep.RECORDED);
                        }
                        break;
                    case CHECKING:
                        if(pattern_str.equals(set_pattern_first)) {
                            setStep(SetStep.CHECKED);
                        } else {
                            Util.toastMsg(context, "Patterns do not match");
                            // Going back to RECORDING clears the grid, so the user draws a fresh
                            // first pattern, which overwrites set_pattern_first.
                            setStep(SetStep.RECORDING);
                        }
                        break;
                    // RECORDED, CHECKED and DONE ignore drawings, and the last pattern stays on
                    // screen until the right button is pressed.
                    default:
                        break;
                }
            } else {
                if(pattern_str.equals(app.unlock_pattern)) {
                    Util.toastMsg(context, "Pattern is correct, you're now in secure mode");

                    // The listener is told before the dialog is dismissed.
                    listener.onUnlocked();

                    LockDlg.this.dismiss();
                } else {
                    Util.toastMsg(context, "Sorry, try again");
                    lock_view.clearPattern();
                }
            }
        }

        public void onPatternStart() {
            // Show the drawn path only while recording a new pattern; hide it when entering an existing one
            if(isSetting() && set_step != SetStep.AUTHORIZING) {
                lock_view.setDisplayMode(LockPatternView.DisplayMode.Correct);
                lock_view.setInStealthMode(false);
            } else {
                lock_view.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                lock_view.setInStealthMode(true);
            }
        }
    };

    public LockDlg(SnotesApp app, Activity activity, Context context, Purpose purpose,
                   OnLockDlgListener listener) {
        super(context);

        this.app = app;
        this.activity = activity;
        this.context = context;
        this.purpose = purpose;
        this.listener = listener;
    }

    private void setInstructions(String text) {
        txt_instructions.setText(text);
    }

    private boolean isSetting() {
        return purpose == Purpose.SET_PATTERN;
    }

    /**
     * Stores the step, then updates the instruction text and the right button's label and enabled
     * state. The grid is cleared only for steps that expect a new drawing; RECORDED and CHECKED
     * leave the drawn pattern visible. DONE falls to default and changes nothing on screen.
     */
    private void setStep(SetStep step_new) {
        set_step = step_new;
        switch(set_step) {
            case AUTHORIZING:
                setInstructions("Confirm saved pattern");
                btn_right.setEnabled(false);
                btn_right.setText("Continue >");
                lock_view.clearPattern();
                break;
            case RECORDING:
                setInstructions("Draw an unlock pattern");
                btn_right.setEnabled(false);
                btn_right.setText("Continue >");
                lock_view.clearPattern();
                break;
            case RECORDED:
                setInstructions("Pattern recorded");
                btn_right.setEnabled(true);
                btn_right.setText("Continue >");
                break;
            case CHECKING:
                setInstructions("Draw pattern again");
                btn_right.setEnabled(false);
                btn_right.setText("Continue >");
                lock_view.clearPattern();
                break;
            case CHECKED:
                setInstructions("Patterns match");
                btn_right.setEnabled(true);
                btn_right.setText("Save");
                break;
            default:
                break;
        }
    }

    private final View.OnClickListener btn_left_on_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LockDlg.this.cancel();
        }
    };

    /**
     * Acts only in RECORDED and CHECKED, which are also the only steps where setStep enables this
     * button.
     */
    private final View.OnClickListener btn_right_on_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(set_step) {
                case RECORDED:
                    setStep(SetStep.CHECKING);
                    break;
                case CHECKED:
                    // Read before saving so that the message can tell a first-time pattern apart
                    // from a replacement.
                    boolean was_set = app.isUnlockPatternSet();
                    // DONE is set first, so any further input during saving and dismissal is
                    // ignored.
                    setStep(SetStep.DONE);
                    app.saveSettingsUnlockPattern(set_pattern_first);

                    Util.toastMsg(context, was_set ? "New pattern saved" :
                                                     "Pattern saved, you're now in secure mode");

                    listener.onPatternChanged();

                    LockDlg.this.dismiss();

                    break;
                default:
                    break;
            }
        }
    };

    private Button btn_left;
    private Button btn_right;

    private Activity activity;
    private Context context;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The landscape layout is chosen only when setting a pattern; unlock mode always uses the
        // portrait layout.
        if(isSetting()) {
            if(Util.getSimpleOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i(MainActivity.LOG_TAG, "Landscape");
                setContentView(R.layout.lock_landscape);
            } else {
                Log.i(MainActivity.LOG_TAG, "Portrait");
                setContentView(R.layout.lock_portrait);
            }
        } else {
            setContentView(R.layout.lock_portrait);
        }

        txt_instructions = (TextView)findViewById(R.id.lock_instructions);
        lock_view = (LockPatternView)findViewById(R.id.lock_pattern);
        // The button with id dlg_ok is used as the left, Cancel button, and dlg_cancel as the
        // right, Continue or Save button.
        btn_left = (Button)findViewById(R.id.dlg_ok);
        btn_right = (Button)findViewById(R.id.dlg_cancel);

        lock_view.setOnPatternListener(listen);

        if(isSetting()) {
            setInstructions("Draw an unlock pattern");

            btn_left.setOnClickListener(btn_left_on_click);
            btn_right.setOnClickListener(btn_right_on_click);

            btn_left.setText("Cancel");
            if(app.isUnlockPatternSet()) {
                setStep(SetStep.AUTHORIZING);
            } else {
                setStep(SetStep.RECORDING);
            }
        } else {
            setInstructions("Draw unlock pattern");

            // With both buttons hidden, the dialog closes only on a correct pattern or through the
            // standard Dialog cancel path, such as the back key.
            btn_left.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        }
    }
}
