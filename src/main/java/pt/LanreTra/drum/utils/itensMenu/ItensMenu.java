package pt.LanreTra.drum.utils.itensMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import pt.LanreTra.drum.R;

public class ItensMenu
{
	/**
	 * Set only while the six-argument overload runs, then cleared, so later calls build plain
	 * buttons.
	 */
	private static ListnerOnBildToSetCoisas listnerOnBildToSetCoisas;


	/**
	 * Devolve layout linear com os varios "ImageButton"/"ToggleButton" baseados no menu fornecido,
	 * (o area ocupada pelas ImegeButtons são ligeiramente maiores).
	 * @param context
	 * @param id_xml_menu_resource (menu.xml)
	 * @param size (Null para size default 50dp)
	 * @param margin (Null para margins default 10dp)
	 * @param listner
	 * @return
	 */
	public static LinearLayout getImageButtonsList(Context context, int id_xml_menu_resource, Integer size, Integer margin, final ListnerItensMenu listner, ListnerOnBildToSetCoisas _listnerOnBildToSetCoisas)
	{
		// The five-argument overload reads this static field, so it must be set before the call
		// and reset after it.
		listnerOnBildToSetCoisas = _listnerOnBildToSetCoisas;
		LinearLayout l = getImageButtonsList(context,id_xml_menu_resource,size,margin,listner);
		listnerOnBildToSetCoisas = null;
		return l;
	}

	/**
	 * Devolve layout linear com os varios "ImageButton"/"ToggleButton" baseados no menu fornecido,
	 * (o area ocupada pelas ImegeButtons são ligeiramente maiores).
	 * @param context
	 * @param id_xml_menu_resource (menu.xml)
	 * @param size (Null para size default 50dp)
	 * @param margin (Null para margins default 10dp)
	 * @param listner
	 * @return
	 */
	public static LinearLayout getImageButtonsList(Context context, int id_xml_menu_resource, Integer size, Integer margin, final ListnerItensMenu listner)
	{
		// The null anchor works because the PopupMenu is never shown; it only supplies an empty
		// Menu to inflate into. context must be an Activity or the cast below fails.
		Menu menu = new PopupMenu(context, null).getMenu(); 		//cria um menu sem visualizar.
		((Activity)context).getMenuInflater().inflate(id_xml_menu_resource, menu);

		// Converts dp to px. For example, at density 2.0 the default 50 dp becomes 100 px and the
		// 10 dp margin becomes 20 px per side.
		float scale = context.getResources().getDisplayMetrics().density;
		LinearLayout ly = new LinearLayout(context);
		ly.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < menu.size(); i++)
		{
			View bt;
			// Checkable items become ToggleButtons with the icon as background. Clearing both
			// texts leaves only the icon visible in either state.
			if(menu.getItem(i).isCheckable())
			{
				bt = new ToggleButton(context);
				bt.setBackgroundDrawable(menu.getItem(i).getIcon());
				((ToggleButton) bt).setTextOff(""); ((ToggleButton) bt).setTextOn(""); ((ToggleButton) bt).setText("");

				// The hook may return a different button. The id, click listener and size are
				// applied after it, so the hook cannot keep its own values for those.
				if(listnerOnBildToSetCoisas!=null)
					bt = listnerOnBildToSetCoisas.OnBild(((ToggleButton) bt));
			}
			else
			{
				// A transparent background leaves only the icon visible on a plain button.
				bt = new ImageButton(context);
				((ImageButton) bt).setImageDrawable(menu.getItem(i).getIcon()); bt.setBackgroundColor(Color.TRANSPARENT);

				if(listnerOnBildToSetCoisas!=null)
					bt = listnerOnBildToSetCoisas.OnBild(((ImageButton) bt));
			}
			bt.setId(menu.getItem(i).getItemId());
			// listner must be non-null; it is only dereferenced when a button is clicked.
			bt.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(v instanceof ToggleButton)
					{
						// A ToggleButton flips its state before onClick runs, so this is the new
						// state.
						boolean checked = ((ToggleButton) v).isChecked();
						listner.onClickItemMenu(v.getId(), checked);
					}
					else
					{
						// Plain buttons have no state and always report true.
						listner.onClickItemMenu(v.getId(), true);
					}
				}
			});
			// A null size or margin falls back to 50 dp and 10 dp, per item.
			Integer dim = (size!=null?size:50); Integer mar = (margin!=null?margin:10);

			// The (int) cast truncates. For example, 50 dp at density 1.5 gives 75 px, and 10 dp
			// at 1.33 gives 13 px.
			FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int) ((dim) * scale), (int) ((dim) * scale));
			l.setMargins((int) (mar * scale), (int) (mar * scale), (int) (mar * scale), (int) (mar * scale));
			ly.addView(bt, l);
		}
		return ly;
	}


	public interface ListnerItensMenu
	{
		/**
		 * Devolve o id do item do menu em questão e o seu estado de botão.
		 * @param id
		 * @param isCheked
		 */
		public void onClickItemMenu(int id, boolean isCheked);
	}

	/**
	 * Substitui o conteúdo do 'layoutPai' pelo 'layoutFilho' e anima a entrada.
	 * @param context
	 * @param layoutPai
	 * @param layoutFilho
	 */
	public static void addButtons(Context context, ViewGroup layoutPai, ViewGroup layoutFilho)
	{
		// Clearing first leaves layoutFilho as the only child. layoutFilho must not already have a
		// parent, or addView throws.
		layoutPai.removeAllViews();		//por garantia!!

		layoutPai.addView(layoutFilho);

		// The animation runs on the parent, so the whole container slides in.
		Animation ani = AnimationUtils.loadAnimation(context, R.anim.to_esq_entra);
		layoutPai.startAnimation(ani);
	}
	/**
	 * Remove todos os itens do 'layoutPai'.
	 * @param context
	 * @param layoutPai
	 */
	public static void delButtons(Context context, final ViewGroup layoutPai)
	{
		layoutPai.removeAllViews();
	}

	/**
	 * l, t, r and b are pixels.
	 */
	static void setMargins (View v, int l, int t, int r, int b)
	{
		// Editing existing margin params in place keeps width and height. requestLayout makes the
		// change take effect.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
		else
		{
			// Params without margins are replaced with WRAP_CONTENT ones, which drops any previous
			// width or height.
			LinearLayout.LayoutParams l_new = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			l_new.setMargins(l, t, r, b); v.setLayoutParams(l_new);
		}
	}
}
