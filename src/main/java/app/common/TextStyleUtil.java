/*
 * Fills format placeholders already in a TextView's text and colors the inserted values with
 * ForegroundColorSpans. setColoredText takes one or more values and works out where each value
 * lands in the formatted string. setColoredLabel and setLabelValue rebuild the text as everything
 * up to the first colon plus the value. All three read the view's current text as their template,
 * so the view must hold the template when called.
 */
package app.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.velmeria.doctor.R;

public class TextStyleUtil {

	/**
	 *设置带颜色的文字
	 *
	 * @param textView 操作的对象
	 * @param labelColor 标签的颜色，为空时保持默认
	 * @param valueColor 值的颜色
	 * @param labels 要填入的值
	 */
	public static void setColoredText(Context context, TextView textView,
			Integer labelColor, int valueColor, String... labels) {
		// A null varargs array leaves the view as it is, and so does an empty array, since neither
		// branch below matches length 0.
		if (null == labels) {
			return;
		} else if (1 == labels.length) {
			if(labelColor != null) {
				textView.setTextColor(labelColor);
			}
			String label = labels[0];
			if (StringUtil.isEmpty(label)) {
				label = "";
			}
			String temp = textView.getText().toString();
			int startIndex = temp.indexOf("");
			int length = label.length();
			int endIndex = startIndex + length;

			temp = String.format(temp, label);
			textView.setText(temp);
			// An empty label gives endIndex equal to startIndex, so the plain formatted text stays
			// and no span is added.
			if (endIndex > startIndex) {
				SpannableStringBuilder style = new SpannableStringBuilder(temp);
				style.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(valueColor)), startIndex, endIndex,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				textView.setText(style);
			}
		} else if (labels.length > 1) {
			if(labelColor != null) {
				textView.setTextColor(labelColor);
			}
			int[] startIndexBuffer = new int[labels.length];
			int[] endIndexBuffer = new int[labels.length];

			// 读取indexOf数组
			String temp = textView.getText().toString();
			// For each label, finds its "%n" marker, counting from 1, then shifts that start by
			// the length changes of the earlier labels.
			for (int labelIndex = 0; labelIndex < labels.length; labelIndex++) {
				String label = labels[labelIndex];
				if (StringUtil.isEmpty(label)) {
					label = "";
				}

				startIndexBuffer[labelIndex] = temp.indexOf("%" + (labelIndex + 1) + "", 0);

				// 如果不是第一个变量，则修正起始位置
				if (labelIndex > 0) {
					// 累加前面替换造成的长度变化
					int modifiedNumber = 0;
					for (int i = 0; i <= labelIndex - 1; i++) {
						// Each earlier label adds its own length minus the length of its "%n"
						// marker. For example, the label "abcd" replacing the marker "%1" moves
						// later starts by 4 - 2 = 2.
						modifiedNumber += endIndexBuffer[i] - startIndexBuffer[i] - ("%" + (i + 1) + "").length();
					}

					startIndexBuffer[labelIndex] += modifiedNumber;
				}
				endIndexBuffer[labelIndex] = startIndexBuffer[labelIndex] + label.length();

			}

			// The cast to Object[] passes labels as the varargs array itself, so each label fills
			// its own placeholder instead of the whole array filling the first one.
			String resultStr = String.format(temp, (Object[]) labels);
			textView.setText(resultStr);
			SpannableStringBuilder style = new SpannableStringBuilder(resultStr);
			for(int i = 0; i< labels.length; i++) {
				// Empty labels give zero-length ranges and get no span.
				if (endIndexBuffer[i] > startIndexBuffer[i]) {
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(valueColor)), startIndexBuffer[i], endIndexBuffer[i],
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(style);
		}
	}

	/**
	 * 绑定label值到textview上，如果值为空则显示R.string.none
	 *
	 * @param textView 操作的textview
	 * @param value 值
	 * @param defaultColor 总体的默认色
	 * @param valueColor 值的颜色
	 */
	public static void setColoredLabel(Context context, TextView textView,
			String value, Integer defaultColor, int valueColor) {
		if(value == null || value.length() == 0) {
			value = context.getString(R.string.none);
		}

		if(defaultColor != null) {
			textView.setTextColor(defaultColor);
		}
		// Keeps the text up to and including the first R.string.colon, then appends %s. Calling
		// this again on a view already bound therefore replaces the old value instead of adding to
		// it.
		String temp = textView.getText().toString().substring(0, textView.getText().toString().indexOf(context.getString(R.string.colon)) + 1);
		textView.setText(temp + "%s");
		temp = String.format(textView.getText().toString(), value);
		SpannableStringBuilder style = new SpannableStringBuilder(temp);
		// The span starts just after the first colon and runs to the end of the text, so it covers
		// exactly the inserted value.
		style.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(valueColor)), temp.indexOf(context.getString(R.string.colon)) + 1,
				temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

	/**
	 * 绑定label值到textview上，如果值为空则填入空字符串
	 *
	 * @param value 绑定到控件上的值
	 * @param textView 操作的textview
	 */
	public static void setLabelValue(Context context, TextView textView, String value) {
		if(value == null || value.length() == 0) {
			value = "";
		}

		// Uses the same colon truncation as setColoredLabel, but with no color and with an empty
		// value instead of R.string.none.
		String temp = textView.getText().toString().substring(0, textView.getText().toString().indexOf(context.getString(R.string.colon)) + 1);
		textView.setText(temp + "%s");
		temp = String.format(textView.getText().toString(), value);
		textView.setText(temp);
	}
}
