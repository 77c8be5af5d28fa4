/*
 * A serializable holder for one folder name, set through the constructor, the setter or the public
 * field.
 */
package pt.LanreTra.drum.utils.file_explorer.entities;

import java.io.Serializable;

public class Assets_Folder implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String nome;

	/**
	 * Leaves nome null until it is set.
	 */
	public Assets_Folder(){}

	public Assets_Folder(String nome){this.nome = nome;}

	public void setNome(String nome) {this.nome = nome;}
}
