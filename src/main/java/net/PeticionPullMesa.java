package net;

import java.util.HashMap;

import ui.V_Mesa;

/** Consulta periodica o accion; el codigo se devuelve con la respuesta. */
public class PeticionPullMesa extends Peticion<V_Mesa> {
	private int codigo;

	public PeticionPullMesa(HashMap<String, String> datos, V_Mesa act, int codigo) {
		super(datos, act);
		this.codigo = codigo;
	}

	@Override
	protected void respuesta(String result, boolean error) {
		act.respuestaPull(result, error, codigo);
	}
}
