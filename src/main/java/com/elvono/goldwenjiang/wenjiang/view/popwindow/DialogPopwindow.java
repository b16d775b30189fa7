/*
 * Shows a full-screen popup that lists the names of a list of BasicsBean items as tappable rows
 * under a title. init inflates the layout and adds one row per item to pop_lin. Tapping a row
 * passes that item's bean to DialogCallback.callBack and closes the popup. A tap on the view_pop
 * area calls callBackDismiss instead and does not close the popup here. setCallback must be called
 * before any tap, because every listener calls callback directly, and showPop opens or closes the
 * popup on alternate calls.
 */
package com.elvono.goldwenjiang.wenjiang.view.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.framwork.bean.BasicsBean;

import java.util.List;

public class DialogPopwindow extends PopupWindow {

    private Context context;
    private TextView pop_title;
    private LinearLayout pop_lin;
    private DialogCallback callback;

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public interface DialogCallback {
        void callBack(BasicsBean basicsBean);
        void callBackDismiss();
    }

    public DialogPopwindow(Context context, String tip, List<BasicsBean> list) {
        this(context, tip, list, null);
    }

    public DialogPopwindow(Context context, String tip, List<BasicsBean> list, AttributeSet attrs) {
        this(context, tip, list, attrs, 0);
    }

    /**
     * Both shorter constructors end here, and init runs only after super has created the
     * PopupWindow, since init calls its setters.
     */
    public DialogPopwindow(Context context, String tip, List<BasicsBean> list, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, tip, list);
    }

    public void init(Context context, String tip, final List<BasicsBean> list) {
        this.context = context;
        View parent = View.inflate(context, R.layout.dialog_pop_item, null);
        setContentView(parent);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnimation);

        pop_title = parent.findViewById(R.id.pop_title);
        pop_lin = parent.findViewById(R.id.pop_lin);

        pop_title.setText(tip);

        // These sizes are raw pixels, not dp: each row is 80 px high and each divider 1 px. Both
        // params objects are shared by every row and every divider.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80);
        LinearLayout.LayoutParams layoutview = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // With an empty list no rows are added and only the title shows.
        for (int i = 0; i < list.size(); i++) {
            final TextView textView = new TextView(context);
            textView.setText(list.get(i).name);
            textView.setTextSize(16);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(layoutParams);
            pop_lin.addView(textView);

            // Divider between items, omitted after the last one
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(R.color.app_gray));
            view.setLayoutParams(layoutview);
            if (i != list.size() - 1) {
                pop_lin.addView(view);
            }
            // The index is copied into a final local so the anonymous listener can capture it,
            // which gives each row its own value; in a three-item list the third row reports
            // list.get(2).
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.callBack(list.get(finalI));
                    dismiss();
                }
            });
        }

        // This tap only notifies the callback; the popup stays open unless the callback dismisses
        // it.
        parent.findViewById(R.id.view_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callBackDismiss();
            }
        });
    }

    /**
     * Repeated calls toggle visibility: the first shows the popup with zero offset, and the next
     * dismisses it.
     */
    public void showPop(View view) {
        if (!isShowing()) {
            showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            dismiss();
        }
    }

}
