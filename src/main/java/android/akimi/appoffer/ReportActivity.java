/*
 * Shows the feedback screen. The layout and views are looked up by name at runtime, and three
 * reason radio buttons get two-line labels. On submit it starts a FeedbackTask with the chosen
 * reason number and a JSON report of app, device and network details, then closes. Cancel only
 * closes.
 */
package android.akimi.appoffer;

import android.akimi.AdUtils;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题反馈界面 在这里输入问题反馈信息 并选择问题的原因
 */
public final class ReportActivity extends Activity implements
		View.OnClickListener {

	EditText messageEdit;
	RadioGroup reasonGroup;
	/**
	 * Holds the tag of the checked radio button, 0 to 2.
	 */
	int selectedReason = 0;
	Button cancelButton;
	Button submitButton;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout and ids are resolved by name through getIdentifier, so no generated R class
		// of this package is needed; a missing name resolves to 0.
		setContentView(getResources().getIdentifier("andkimi_report_layout", "layout", getPackageName()));

		submitButton = (Button) this.findViewById(getResources().getIdentifier("submit", "id", getPackageName()));
		submitButton.setOnClickListener(this);
		cancelButton = (Button) this.findViewById(getResources().getIdentifier("cancel", "id", getPackageName()));
		cancelButton.setOnClickListener(this);
		messageEdit = (EditText) this.findViewById(getResources().getIdentifier("msg", "id", getPackageName()));
		reasonGroup = (RadioGroup) this.findViewById(getResources().getIdentifier("reason", "id", getPackageName()));

		RadioButton radio0 = (RadioButton) this.findViewById(getResources().getIdentifier("radio0", "id", getPackageName()));
		// Tags 0, 1 and 2 are the reason numbers that onClick reads back and sends.
		radio0.setTag(0);
		radio0.setText(createReasonText("安装后无积分", "遇到软件下载安装后无积分的错误"));

		RadioButton radio1 = (RadioButton) this.findViewById(getResources().getIdentifier("radio1", "id", getPackageName()));
		radio1.setTag(1);
		radio1.setText(createReasonText("无法下载", "遇到软件无法完整下载的问题"));

		RadioButton radio2 = (RadioButton) this.findViewById(getResources().getIdentifier("radio2", "id", getPackageName()));
		radio2.setTag(2);
		radio2.setText(createReasonText("其他", "遇到软件下载安装后无积分的错误"));

	}

	/**
	 * Builds "big\nsmall" with styling only on the small part: 14sp text and a grey colour.
	 */
	private SpannableStringBuilder createReasonText(final String bigText,
			final String smallText) {

		SpannableStringBuilder ssb = new SpannableStringBuilder(bigText);
		ssb.append("\n");
		// The styled range starts after the newline; for "其他" that is index 3 and it runs to the
		// end.
		int beginPos = ssb.length();
		ssb.append(smallText);
		int endPos = ssb.length();

		// Both update methods are overridden without calling super, so this span sets a 14sp text
		// size rather than applying the 0.8 horizontal scale.
		ssb.setSpan(new ScaleXSpan(0.8f) {

			@Override
			public final void updateDrawState(TextPaint ds) {
				ds.setTextSize(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 14f, getResources()
								.getDisplayMetrics()));
			}

			@Override
			public final void updateMeasureState(TextPaint ds) {
				ds.setTextSize(TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP, 14f, getResources()
								.getDisplayMetrics()));
			}

		}, beginPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ssb.setSpan(new ForegroundColorSpan(Color.rgb(89, 89, 89)), beginPos,
				endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ssb;
	}

	@Override
	public final void onClick(final View v) {

		if (v.getId() == submitButton.getId()) {
			View selected = this
					.findViewById(reasonGroup.getCheckedRadioButtonId());
			// The tag of the checked button becomes the reason number sent with the report.
			selectedReason = (Integer) selected.getTag();
			new FeedbackTask(this, selectedReason, buildReportJson()).execute();
			// The activity finishes right after the task is started and does not wait for its
			// result.
			finish();
		} else if (v.getId() == cancelButton.getId()) {
			finish();
		}

	}

	/**
	 * Returns an empty string when the package info cannot be found.
	 */
	private String getAppVersion() {
		String version = "";
		try {
			version = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return version;
	}

	/**
	 * 生成一个问题反馈对象的json 内容包括 应用版本 手机的SDK 系统版本 机型 APPID 广告ID wifi状态 IMSI 用户输入的信息
	 */
	private String buildReportJson() {
		JSONObject report = new JSONObject();
		try {
			report.put("appVersion", getAppVersion());
			// VERSION.SDK is the API level as a string and VERSION.RELEASE is the OS version name.
			report.put("sdk", android.os.Build.VERSION.SDK);
			report.put("os", android.os.Build.VERSION.RELEASE);
			// Model and device name are joined with no separator.
			report.put("device", android.os.Build.MODEL
					+ android.os.Build.DEVICE);
			report.put("SDKVer", "2.5_R");
			report.put("appId", AdUtils.getAppId(this));
			report.put("adsId", AdUtils.getAdsId(this));
			report.put("wifi", AdUtils.isWifiEnabled(this));
			String imsi = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
					.getSubscriberId();
			// A null subscriber id, for example with no SIM, is sent as "00000".
			imsi = (imsi == null) ? "00000" : imsi;
			report.put("imsi", imsi);
			report.put("message", messageEdit.getText());
		} catch (JSONException e) {
			// A JSONException keeps the keys added so far, and the partial object is still
			// returned.
			e.printStackTrace();
		}
		return report.toString();
	}
}
