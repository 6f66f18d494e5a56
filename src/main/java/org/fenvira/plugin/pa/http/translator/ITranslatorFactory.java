package org.fenvira.plugin.pa.http.translator;

// Implemented by the app: gives the translator of a request's msg id.
public interface ITranslatorFactory {

	/**
	 * May return null for an id it does not serve, as ExampleTranslator does.
	 */
	BaseTranslator getTranslator(int msgId);
}
