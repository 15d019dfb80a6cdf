/*
 * Shows a dialog with two radio options, preselects one from the role value, and reports the
 * submitted choice as 0 or 1 through ResultListener. setRole must be called before show, because
 * show reads it only then. Every show builds a new dialog.
 */
package com.cn.ralronor.yzxds.widget.dialog;

import android.content.Context;
import android.view.View;

import com.cn.qt.aq.AQuery;
import com.cn.ralronor.yzxds.R;
import com.cn.ralronor.yzxds.widget.MyDialog;

public class SelectRoleView {


    private MyDialog.Builder builder;
    private View view;
    private AQuery aq;
    private ResultListener resultListener;

    public void setRole(int role) {
        this.role = role;
    }

    int role = 0;

    public void show(Context context) {
        builder = new MyDialog.Builder(context, R.layout.d_select_role);
        builder.create().show();
        view = builder.dialogView();
        aq = new AQuery(view);
        aq.id(R.id.ivCancel).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss1();
            }
        });
        // Role 0 checks the first option and 1 the second; any other value falls back to the
        // first.
        if (role == 0) aq.id(R.id.rbOne).checked(true);
        else if (role == 1) aq.id(R.id.rbTwo).checked(true);
        else aq.id(R.id.rbOne).checked(true);
        aq.id(R.id.btnSubmit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean rbOne = aq.id(R.id.rbOne).isChecked();
                // Any state other than the first option being checked reports 1; this local
                // shadows the field, which submit leaves unchanged.
                int role = rbOne ? 0 : 1;
                // The callback runs before the dialog closes.
                if (resultListener != null) resultListener.onSelectListener(v, role);
                if (builder != null) builder.dismiss1();
            }
        });
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onSelectListener(View view, int position);
    }
}
