package com.example.onlock.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.anzhiyun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动选择器（从底部弹出）：每列用“上”“下”切换当前项，
 * 联动时换了第一级就刷新第二、三级，点“确定”把三个位置交给 OnOptionsSelectListener
 */
public class OptionsPickerView<T> extends Dialog {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private ArrayList<T> options1Items;
	private ArrayList<ArrayList<T>> options2Items;
	private ArrayList<ArrayList<ArrayList<T>>> options3Items;
	private boolean linkage;
	private final int[] selected = new int[3];
	private final boolean[] cyclic = new boolean[3];
	private final TextView[] texts = new TextView[3];
	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPickerView(Context context) {
		super(context, R.style.dialog);
		View root = View.inflate(context, R.layout.picker_options, null);
		int[] textIds = {R.id.picker_text1, R.id.picker_text2, R.id.picker_text3};
		int[] upIds = {R.id.picker_up1, R.id.picker_up2, R.id.picker_up3};
		int[] downIds = {R.id.picker_down1, R.id.picker_down2, R.id.picker_down3};
		for (int i = 0; i < 3; i++) {
			texts[i] = (TextView) root.findViewById(textIds[i]);
			final int level = i;
			root.findViewById(upIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					move(level, -1);
				}
			});
			root.findViewById(downIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					move(level, 1);
				}
			});
		}
		root.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.findViewById(R.id.picker_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (optionsSelectListener != null) {
					optionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2]);
				}
			}
		});
		setContentView(root);
		getWindow().setGravity(Gravity.BOTTOM);
	}

	public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
			ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.options3Items = options3Items;
		this.linkage = linkage;
		setSelectOptions(0, 0, 0);
	}

	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		cyclic[0] = cyclic1;
		cyclic[1] = cyclic2;
		cyclic[2] = cyclic3;
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		selected[0] = option1;
		selected[1] = option2;
		selected[2] = option3;
		refresh();
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.optionsSelectListener = listener;
	}

	/** 某一列当前显示的数据（联动时取决于前面几列的选择） */
	private List<T> items(int level) {
		if (level == 0) {
			return options1Items;
		}
		int first = linkage ? selected[0] : 0;
		if (level == 1) {
			return at(options2Items, first);
		}
		ArrayList<ArrayList<T>> second = at(options3Items, first);
		return at(second, linkage ? selected[1] : 0);
	}

	private static <E> E at(List<E> list, int index) {
		return list == null || index >= list.size() ? null : list.get(index);
	}

	/** 按“上”(-1)或“下”(+1)：循环的列到头后回到另一头；换了前面的列，后面的列回到第一项 */
	private void move(int level, int step) {
		List<T> list = items(level);
		if (list == null || list.isEmpty()) {
			return;
		}
		int next = selected[level] + step;
		if (next < 0 || next >= list.size()) {
			if (!cyclic[level]) {
				return;
			}
			next = (next + list.size()) % list.size();
		}
		selected[level] = next;
		if (linkage) {
			for (int i = level + 1; i < 3; i++) {
				selected[i] = 0;
			}
		}
		refresh();
	}

	private void refresh() {
		for (int i = 0; i < 3; i++) {
			List<T> list = items(i);
			texts[i].setText(list == null || selected[i] >= list.size() ? "" : String.valueOf(list.get(selected[i])));
		}
	}
}
