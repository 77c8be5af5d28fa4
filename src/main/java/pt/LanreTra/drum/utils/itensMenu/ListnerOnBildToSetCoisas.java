package pt.LanreTra.drum.utils.itensMenu;

import android.widget.ImageButton;
import android.widget.ToggleButton;

/**
 * Both hooks return the button unchanged by default, so a subclass overrides only the overload it
 * needs.
 */
public abstract class ListnerOnBildToSetCoisas
{
	/**
	 * Metodo disparado antes da sua visualização.
	 * Para o caso de existir alguma configuração casos a casos...
	 * @param btn
	 * @return
	 */
	public ImageButton OnBild(ImageButton btn)
	{
		return btn;
	}
	/**
	 * Metodo disparado antes da sua visualização.
	 * Para o caso de existir alguma configuração casos a casos...
	 * @param btn
	 * @return
	 */
	public ToggleButton OnBild(ToggleButton btn)
	{
		return btn;
	}
}
