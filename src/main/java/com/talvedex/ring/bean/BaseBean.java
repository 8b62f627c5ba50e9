/*
 * Base for the server response wrappers. Both constructors parse the JSON, store code, and treat
 * code "1" as success. On success the text of the data value goes to the overridable initData,
 * which subclasses use to fill their own fields. On failure initError turns the data value, an
 * error code string, into a Chinese message. Because initData runs inside this constructor, any
 * subclass field it sets must have no initializer, or that initializer would overwrite it once
 * super() returns.
 */
package com.talvedex.ring.bean;

import com.talvedex.ring.config.EventMsg;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseBean {
    public String code;
    public String message;
    /**
     * This class's field initializers run before its constructor body, so subclasses can already
     * return this text from initData.
     */
    public String DATA_NULL_ERROR = "服务器繁忙，请稍候再试";

    /**@param json
     * 成功时message为initData(String dataJson)的返回值，返回null时为操作成功
     */
    public BaseBean(String json) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            code = jsonObj.getString("code");
            if (httpCheck()) {
                // get("data") throws JSONException when the key is missing; a non-string data
                // value is passed on as its JSON text.
                String m = initData(jsonObj.get("data").toString());
                message = m != null ? m : "操作成功";
            } else {
                // An error code outside the switch gives a null message, which getErrorMsg later
                // replaces.
                message = initError(jsonObj.get("data").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            message = "操作失败";
        }
    }

    /**
     * @param json
     * @param successMsg 解析成功时展示该消息
     */
    public BaseBean(String json, String successMsg) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            code = jsonObj.getString("code");
            if (httpCheck()) {
                // initData's return value is discarded here, so message is successMsg even when a
                // subclass returns an error text such as DATA_NULL_ERROR.
                initData(jsonObj.get("data").toString());
                message = successMsg != null ? successMsg : "操作成功";
            } else {
                message = initError(jsonObj.get("data").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            message = "操作失败";
        }
    }

    /**
     * Only the exact string "1" passes, so "01" or a null code counts as failure.
     */
    public boolean httpCheck() {
        return "1".equals(code);
    }

    /**
     * 解析数据
     */
    public String initData(String dataJson) {
        // Default success text; the overrides usually return it through super.initData after
        // mapping data.
        return "操作成功";
    }

    /**
     * @param error 错误码，返回对应的错误信息
     */
    private String initError(String error) {
        String result = null;
        switch (error) {
            case "Error_TokenInvalid":
                // Also posts EVENT_TOKEN_FAILURE on the default EventBus so subscribers can react
                // to the invalid token.
                EventBus.getDefault().post(EventMsg.EVENT_TOKEN_FAILURE);
                result = "Token无效";
                break;
            case "Error_CodeInvalid":
                result = "验证码错误";
                break;
            case "Error_ParamInvalid":
                result = "参数无效";
                break;
            case "Error_DataInvalid":
                result = "数据解析失败";
                break;
            case "Error_DBError":
                result = "数据库操作错误";
                break;
            case "Error_SignFailed":
                result = "签名不正确";
                break;
            case "Error_Exception":
                result = "操作异常";
                break;
            case "Error_SrvUnSupported":
                result = "服务端不支持此操作";
                break;
            case "Error_AccessDenied":
                result = "访问被拒绝";
                break;
            case "Error_CardHasBinded":
                result = "卡已经绑定过";
                break;
            case "Error_CertInvalid":
                result = "证书无效";
                break;
            case "Error_CardIdNotMatch":
                result = "自编卡号和物理卡号不匹配";
                break;
            case "Error_PhoneInvalid":
                result = "手机号错误";
                break;
            case "Error_SendSmsFailed":
                result = "发送验证码失败";
                break;
            case "Error_PhoneNoExit":
                result = "手机号不存在";
                break;
            case "Error_PassToShort":
                result = "密码太短";
                break;
            case "Error_PassInvalid":
                result = "密码错误";
                break;
            case "Error_CodeExpired":
                result = "验证码已过期，需要重新获取";
                break;
            case "Error_BindPassInvalid":
                result = "绑定密码 无效/不正确";
                break;
            case "Error_BindNotMatch":
                result = "提现指环宝所属账户不匹配";
                break;
            case "Error_CardNotBinded":
                result = "未绑定指环宝";
                break;
            case "Error_CardAlreadyShared":
                result = "已经分享过";
                break;
            case "Error_CardShareFailed":
                result = "分享失败";
                break;
            case "Error_WaittingAudit":
                result = "提现成功，请等待审核";
                break;
            case "Error_BankNotSet":
                result = "没设置银行信息";
                break;
            case "Error_NotFriendYet":
                result = "和对方还不是好友关系";
                break;
            case "Error_AlreadyFriend":
                result = "早已经是好友了";
                break;
            case "Error_FindSelfFailed":
                result = "查找自身信息失败";
                break;
            case "Error_FriendNotRegistered":
                result = "好友还未注册";
                break;
        }
        // Null for any code not listed above.
        return result;
    }

    public String getErrorMsg() {
        return getErrorMsg(null);
    }

    /**
     * The parsed message wins over show. show is used only when message is null, and 操作失败 only
     * when both are null. Example: message null and show "网络错误" returns "网络错误".
     */
    public String getErrorMsg(String show) {
        if (message != null) show = message;
        else if (show == null) show = "操作失败";
        return show;
    }
}
