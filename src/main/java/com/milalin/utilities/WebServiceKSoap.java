package com.milalin.utilities;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The SOAP plumbing every task uses: a request in NAMESPACE named after the method, a .NET style
 * SOAP 1.1 envelope around it, and the call that returns the method's Result.
 */
public class WebServiceKSoap {
	private static final String TAG = "WebServiceKSoap";

	/**
	 * Namespace of the portal's methods.
	 */
	public static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * @param MethodName the web method
	 * @return an empty request for the method, in NAMESPACE
	 */
	public static SoapObject GetSoapObject(String MethodName) {
		return new SoapObject(NAMESPACE, MethodName);
	}

	/**
	 * @param request the request with its parameters added
	 * @return a SOAP 1.1, .NET style envelope with the request as its body
	 */
	public static SoapSerializationEnvelope GetEnvelope(SoapObject request) {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		return envelope;
	}

	/**
	 * Posts the envelope to url (SOAPAction namespace + method).
	 * @return the method's Result element (rows, or fields, as its properties), or null when the
	 * call fails or the Result is not an object
	 */
	public static SoapObject MakeCall(String url, SoapSerializationEnvelope envelope, String namespace, String method) {
		Object response = call(url, envelope, namespace, method);
		return response instanceof SoapObject ? (SoapObject) response : null;
	}

	/**
	 * Same call as MakeCall, for methods that answer a single value.
	 * @return the method's Result as text (toString()), or null when the call fails or the Result
	 * is not plain text
	 */
	public static SoapPrimitive MakeCallPrimitive(String url, SoapSerializationEnvelope envelope, String namespace, String method) {
		Object response = call(url, envelope, namespace, method);
		return response instanceof SoapPrimitive ? (SoapPrimitive) response : null;
	}

	/**
	 * @return the Result, or null when the call fails (logged)
	 */
	private static Object call(String url, SoapSerializationEnvelope envelope, String namespace, String method) {
		try {
			new HttpTransportSE(url).call(namespace + method, envelope);
			return envelope.getResponse();
		} catch (Exception e) {
			Log.e(TAG, method + ": " + e);
			return null;
		}
	}
}
