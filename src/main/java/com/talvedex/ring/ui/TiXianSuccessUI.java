/*
 * Confirmation screen after a withdrawal request is submitted. It shows the card number and amount
 * passed as Intent extras, and its button simply closes the screen.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvedex.ring.R;
import com.talvedex.ring.config.IntentKey;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_submit_success)
public class TiXianSuccessUI extends ActionBarUI{

    @ViewInject(R.id.tv_carNum)
    TextView tv_carNum;

    @ViewInject(R.id.tv_money)
    TextView tv_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"提交成功");

        tv_carNum.setText(getIntent().getStringExtra(IntentKey.SUCCESS_CARD));
        // The amount arrives as a string and is shown with the yuan unit appended.
        tv_money.setText(getIntent().getStringExtra(IntentKey.SUCCESS_MONEY)+"元");
    }

    @Event(R.id.btn_submit)
    private void onClick(View v){
        finish();
    }
}
