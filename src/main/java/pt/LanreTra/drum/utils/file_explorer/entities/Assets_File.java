/*
 * A serializable record pairing a name with a used flag; its fields are public, so the setters are
 * optional.
 */
package pt.LanreTra.drum.utils.file_explorer.entities;

import java.io.Serializable;

public class Assets_File implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String nome;
	/**
	 * Stays false unless the two-argument constructor or setUsado changes it.
	 */
	public boolean usado = false;


	public Assets_File(){}

	public Assets_File(String nome){this.nome = nome;}

	public Assets_File(String nome, boolean usado){this.nome = nome;this.usado = usado;}

	public void setNome(String nome) {this.nome = nome;}

	public void setUsado(boolean usado) {this.usado = usado;}
}
