/*
 * A callback contract for an assets explorer that covers folder and file clicks, search,
 * validation, close and reset.
 */
package pt.LanreTra.drum.utils.file_explorer.entities;

public interface OnAction_AssetsExplorer
{
	public void OnClickFolder(int id, String folder_name);
	public void OnClickFileOption(int id, String file_name, String caminho);
	public void OnClickFileSelect(int id, String file_name, String caminho);

	public void searchInSdCard();
	/**
	 * Takes and returns an Assets_File, so an implementation can hand back the same object or a
	 * different one.
	 */
	public Assets_File checkValidation(Assets_File f);

	public void onClose();
	public void setDefault();
}
