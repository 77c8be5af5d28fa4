/*
 * A serializable holder for one file name, shaped like the folder entity but without a used flag.
 */
package pt.LanreTra.drum.utils.file_explorer.entities;

import java.io.Serializable;

public class ExplorerFile implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String nome;

	public ExplorerFile(){}

	public ExplorerFile(String nome){this.nome = nome;}

	public void setNome(String nome) {this.nome = nome;}
}
