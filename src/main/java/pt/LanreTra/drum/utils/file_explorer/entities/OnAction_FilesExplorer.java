package pt.LanreTra.drum.utils.file_explorer.entities;

import java.io.File;

/**
 * Has a single method, so it can be implemented with a lambda.
 */
public interface OnAction_FilesExplorer
{
	/**
	 * Devolve um ficheiro baseado na selecção, o seu texto correspondente e o ID.
	 * @param f
	 * @param text
	 * @param id
	 */
	public void OnSelectItem(File f, String text, int id);
}
