// Stand-in for Google Play services' Task: an already finished task holding a result or an error.
package com.google.android.gms.tasks;

public class Task<TResult> {

	private final TResult resultado;
	private final Exception error;

	public Task(TResult resultado, Exception error) {
		this.resultado = resultado;
		this.error = error;
	}

	// Devuelve el resultado o lanza el error guardado como el tipo pedido
	public <X extends Throwable> TResult getResult(Class<X> tipo) throws X {
		if (error != null)
			throw tipo.cast(error);
		return resultado;
	}
}
