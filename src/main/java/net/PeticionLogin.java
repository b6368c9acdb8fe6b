/*
 * Posts a form through Peticion and hands the reply, flagged on failure or non-JSON answer, to
 * V_Principal.respuestaLogin.
 */
package net;

import java.util.HashMap;

import ui.V_Principal;

public class PeticionLogin extends Peticion<V_Principal> {

	public PeticionLogin(HashMap<String, String> datos, V_Principal act) {
		super(datos, act);
	}

	@Override
	protected void respuesta(String result, boolean error) {
		act.respuestaLogin(result, error);
	}
}
