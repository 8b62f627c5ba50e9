/*
 * Top-up screen that reads the IS_BIND_RING extra, defaulting to false. When the extra is true, it
 * replaces the hint with a red message saying a subsidy already exists and no top-up is needed.
 * The fee field cannot take focus by touch.
 */
package com.talvedex.ring.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvedex.ring.R;
import com.talvedex.ring.config.IntentKey;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_topup)
public class TopupUI extends ActionBarUI{

    @ViewInject(R.id.etFees)
    EditText etFees;

    @ViewInject(R.id.tvHint)
    TextView tvHint;

    @ViewInject(R.id.btnConfirm)
    TextView btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack(true,0);
        showTitle(true,"充值");

        boolean isBind = getIntent().getBooleanExtra(IntentKey.IS_BIND_RING,false);

        // Tapping the field cannot focus it, so the keyboard does not open from a touch.
        etFees.setFocusableInTouchMode(false);
        if(isBind){
            tvHint.setText("已有补贴金额，暂时无需充值");
            tvHint.setTextColor(ContextCompat.getColor(this,R.color.text_red));
        }
    }

    @Event(R.id.btnConfirm)
    private void onClick(View v){

    }
}
