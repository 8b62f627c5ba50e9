/*
 * Uses the same bank-card layout, title and button text as TixianUI, but loads nothing and
 * declares no click handler, so the form starts empty and the bankcard field is never assigned
 * here.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.talvedex.ring.R;
import com.talvedex.ring.bean.BankCardBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_bind_bankcar)
public class TixianUI2 extends ActionBarUI{

    @ViewInject(R.id.edit_name)
    EditText edit_name;

    @ViewInject(R.id.edit_carNum)
    EditText edit_carNum;

    @ViewInject(R.id.edit_KHH)
    EditText edit_KHH;

    @ViewInject(R.id.btn_submit)
    Button btn;

    private BankCardBean.BankCard bankcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"提现");
        btn.setText("提现");
    }


}
