package com.belvivio.android.net;

import android.os.Build;
import android.util.Base64;

import com.belvivio.android.service.BridgeIdentification;
import com.belvivio.android.service.BridgeProcessing;
import com.belvivio.android.service.BridgeTransaction;
import com.belvivio.android.service.BridgePayment;
import com.belvivio.android.service.JsonParser;
import com.belvivio.android.service.PMError;
import com.belvivio.android.service.ProcessingReason;
import com.belvivio.android.service.ProcessingReturn;
import com.belvivio.android.service.ProcessingRedirect;
import com.belvivio.android.service.ProcessingMain;
import com.belvivio.android.service.ProcessingRedirectParams;
import com.belvivio.android.service.ResponseParser;
import com.belvivio.android.service.PMBackgroundListenerHolder;
import com.belvivio.android.service.FormEncoder;
import com.belvivio.android.service.SafeStoreError;
import com.belvivio.android.service.StreamReader;
import com.belvivio.android.service.TlsConfigurer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http client for communication with the REST API.<br>
 * Provides a basic abstraction of the Http Request/Response processing.
 * 
 */
public final class HttpClient
{

    /** The service a request is sent to. */
    private enum ServiceType
    {
        /**
         * Decides how failures are mapped: API to PMError.Type.API, SAFE_STORE to blocked or
         * incorrect-password errors, and BRIDGE to BridgeError.UNKNOWN.
         */
        API,
        BRIDGE,
        SAFE_STORE;
    }

    /** Method of Http communication. */
    public static enum Method
    {
        /**
         * name() of each constant is sent verbatim as the HTTP request method. GET and DELETE
         * carry parameters in the query string, the others in the body.
         */
        GET,
        POST,
        PUT,
        DELETE;
    }

    /**
     * 15 * 1000 = 15000 ms, and it applies only to connecting. A slow response is not cut off by
     * this value.
     */
    private final static int CONNECT_TIMEOUT_MS = 15 * 1000;

    /**
     * Communication with the REST Service. Read/Write single data element.
     * 
     * @param urlString
     *        APi url
     * @param user
     *        username for authentication
     * @param password
     *        (private)key for authentication
     * @param parameter
     *        request parameters as key-value pairs
     * @param method
     *        get/post/put/delete
     * @param objectType
     *        type of the object to be read-out from response
     * @return object instance read from response.
     * @throws PMError
     *         in case of communication errors
     */
    public final <T> T request(final String urlString,
            final String user,
            final String password,
            final Map<String, String> parameter,
            final Method method,
            final Class<T> objectType,
            final boolean unwrap,
            final boolean outputData) throws PMError
    {
        // A malformed URL fails here with PMError.Type.INTERNAL, before any connection is opened.
        final URL url = toUrl(urlString);

        // outputData decides whether Basic auth with user and password is added.
        final HttpURLConnection connection = openConnection(ServiceType.API, url, outputData, user,
                password, parameter, method);

        // Throws PMError for any non-200 status or I/O failure, so the code below only sees a
        // successful body.
        final String responseBody = readResponse(connection, ServiceType.API);

        try
        {
            String resultString = responseBody;
            // With unwrap, the object is taken from the top-level "data" field, e.g.
            // {"data":{"id":"x"}} yields {"id":"x"}. Without it, the whole body is parsed.
            if ( unwrap )
            {
                final JSONObject datawrapper = new JSONObject(responseBody);
                resultString = datawrapper.get("data").toString();
            }

            T result = null;

            // Only an exact class match counts; subclasses of these types fall to the else branch.
            if ( objectType.equals(com.belvivio.android.api.Refund.class) )
            {
                result = (T) com.belvivio.android.api.Refund.fromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Transaction.class) )
            {
                result = (T) com.belvivio.android.api.Transaction.fromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Device.class) )
            {
                result = (T) com.belvivio.android.api.Device.fromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Subscription.class) )
            {
                result = (T) com.belvivio.android.api.Subscription.fromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Offer.class) )
            {
                result = (T) com.belvivio.android.api.Offer.fromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Payment.class) )
            {
                result = (T) com.belvivio.android.api.Payment.fromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Client.class) )
            {
                result = (T) com.belvivio.android.api.Client.fromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Preauthorization.class) )
            {
                result = (T) com.belvivio.android.api.Preauthorization.fromJson(resultString);
            }
            else
            {
                // Any other type ends here, and the catch below turns it into PMError.Type.API.
                throw new PMBackgroundListenerHolder.UnknownTypeException();
            }

            return result;
        }
        catch (final Exception e)
        {
            // Every parse failure, including bad JSON or a missing "data" field, is reported with
            // the raw body as details. The original exception is not attached.
            throw new PMError(PMError.Type.API, responseBody);
        }
    }

    /**
     * Implements List request for the REST Service.
     * 
     * @param urlString
     *        APi url
     * @param user
     *        username for authentication
     * @param password
     *        (private)key for authentication
     * @param parameter
     *        request parameters as key-value pairs
     * @param method
     *        get/post/put/delete
     * @param objectType
     *        type of the object to be read-out from response
     * @return object instance read from response.
     * @throws PMError
     *         in case of communication errors
     */
    public final <T> Collection<T> requestList(final String urlString,
            final String user,
            final String password,
            final Map<String, String> parameter,
            final Method method,
            final Class<T> objectType,
            final boolean unwrap,
            final boolean outputData) throws PMError
    {
        final URL url = toUrl(urlString);

        // Basic auth is always applied here, and no request parameters are sent.
        final HttpURLConnection connection = openConnection(ServiceType.API, url, true, user,
                password, null, method);

        final String responseBody = readResponse(connection, ServiceType.API);

        try
        {
            // List responses are always wrapped in a "data" element.
            final JSONObject datawrapper = new JSONObject(responseBody);
            final String resultString = datawrapper.get("data").toString();

            Collection<T> collection = null;

            // Same exact-class dispatch as request, but each type's listFromJson builds the
            // collection from the "data" value.
            if ( objectType.equals(com.belvivio.android.api.Refund.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Refund
                        .listFromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Transaction.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Transaction
                        .listFromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Device.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Device
                        .listFromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Subscription.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Subscription
                        .listFromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Offer.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Offer
                        .listFromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Payment.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Payment
                        .listFromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Client.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Client
                        .listFromJson(resultString);
            }
            else if ( objectType.equals(com.belvivio.android.api.Preauthorization.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Preauthorization
                        .listFromJson(resultString);
            }
            else
            {
                throw new PMBackgroundListenerHolder.UnknownTypeException();
            }

            return collection;
        }
        catch (final Exception e)
        {
            // Parse failures are reported the same way as in request, with the raw body.
            throw new PMError(PMError.Type.API, responseBody);
        }
    }

    /**
     * Implements Read/Write 3D-Secure Bridge Service.
     * 
     * @param urlString
     *        bridge url
     * @param parameter
     *        request parameters as key-value pairs
     * @param method
     *        get/post/put/delete
     * @param objectType
     *        name wrapped around the response; its length plus one leading and one trailing
     *        character are cut off before parsing.
     * @return Bridge object representation of the response
     * @throws PMError
     *         in case of communication errors
     */
    public final ProcessingMain requestBridge(final String urlString,
            final Map<String, ?> parameter,
            final Method method,
            final String objectType) throws PMError
    {
        final URL url = toUrl(urlString);

        // The bridge is called without authentication: isTwoWayAuth is false and user and password
        // are null.
        final HttpURLConnection connection = openConnection(ServiceType.BRIDGE, url, false, null,
                null, parameter, method);

        final String responseBody = readResponse(connection, ServiceType.BRIDGE);

        // Strips the wrapper around the JSON: objectType.length() + 1 characters from the front
        // and one from the end. E.g. objectType "cb" and body cb({"a":1}) give {"a":1}. A body
        // shorter than objectType.length() + 2 characters throws StringIndexOutOfBoundsException
        // here. This is outside the try, so it is not turned into a PMError.
        final String resString = responseBody.substring(objectType.length() + 1,
                responseBody.length() - 1);

        try
        {
            // The bridge response is always read as ProcessingMain.
            final Class<?> resultType = ProcessingMain.class;
            Object result;

            if ( resultType.equals(BridgeIdentification.class) )
            {
                result = BridgeIdentification.fromJson(resString);
            }
            else if ( resultType.equals(BridgeProcessing.class) )
            {
                result = BridgeProcessing.parse(resString);
            }
            else if ( resultType.equals(BridgeTransaction.class) )
            {
                result = BridgeTransaction.fromJson(resString);
            }
            else if ( resultType.equals(ProcessingRedirect.class) )
            {
                result = ProcessingRedirect.fromJson(resString);
            }
            else if ( resultType.equals(ProcessingRedirectParams.class) )
            {
                result = ProcessingRedirectParams.fromJson(resString);
            }
            else if ( resultType.equals(BridgePayment.class) )
            {
                result = BridgePayment.fromJson(resString);
            }
            else if ( resultType.equals(ProcessingMain.class) )
            {
                result = ProcessingMain.fromJson(resString);
            }
            else if ( resultType.equals(ProcessingReturn.class) )
            {
                result = ProcessingReturn.fromJson(resString);
            }
            else if ( resultType.equals(ProcessingReason.class) )
            {
                result = ProcessingReason.fromJson(resString);
            }
            else
            {
                throw new JsonParser.UnsupportedTypeException();
            }

            return (ProcessingMain) result;
        }
        catch (final Exception e)
        {
            // Errors report the stripped text, not the full response, under BridgeError.UNKNOWN.
            throw new PMError(PMError.BridgeError.UNKNOWN, resString);
        }
    }

    /**
     * Implements Read/Write SafeStore Service.
     * 
     * @param urlString
     *        PII url
     * @param user
     *        username for authentication
     * @param password
     *        (private)key for authentication
     * @param parameter
     *        request parameters as key-value pairs
     * @param method
     *        get/post/put/delete
     * @param objectType
     *        this argument inidcated type of the object to be returned.
     * @return Object representation of the response
     * @throws PMError
     *         in case of communication errors
     */
    public final <T> T requestSafeStore(final String urlString,
            final String user,
            final String password,
            final Map<String, String> parameter,
            final Method method,
            final Class<T> objectType,
            final boolean unwrap,
            final boolean outputData) throws PMError
    {
        final URL url = toUrl(urlString);

        // SafeStore requests always send Basic auth.
        final HttpURLConnection connection = openConnection(ServiceType.SAFE_STORE, url, true, user,
                password, parameter, method);

        // Non-200 answers become SAFE_STORE_BLOCKED or SAFE_STORE_INCORRECT_PASSWORD, depending on
        // the error body.
        final String responseBody = readResponse(connection, ServiceType.SAFE_STORE);

        try
        {
            return ResponseParser.parse(responseBody, objectType, true);
        }
        catch (final Exception e)
        {
            // Parse failures are reported as PMError.Type.SAFE_STORE with the raw body.
            throw new PMError(PMError.Type.SAFE_STORE, responseBody);
        }
    }

    /**
     * Implements the Read/Write request for SafeStore List representations.
     * 
     * @param urlString
     *        PII url
     * @param user
     *        username for Authentification
     * @param password
     *        (private)key for Authentication
     * @param parameter
     *        request parameters as key-value pairs
     * @param method
     *        get/post/put/delete
     * @param objectType
     *        this argument indicates the type of the object to be returned.
     * @return Object representation of the response.
     * @throws PMError
     *         in case of communication error.
     */
    public final <T> Collection<T> requestSafeStoreList(final String urlString,
            final String user,
            final String password,
            final Map<String, String> parameter,
            final Method method,
            final Class<T> objectType,
            final boolean unwrap,
            final boolean outputData) throws PMError
    {
        final URL url = toUrl(urlString);

        final HttpURLConnection connection = openConnection(ServiceType.SAFE_STORE, url, true, user,
                password, parameter, method);

        final String responseBody = readResponse(connection, ServiceType.SAFE_STORE);

        try
        {
            // List responses are always wrapped in a "data" element.
            final JSONObject datawrapper = new JSONObject(responseBody);
            final String resultString = datawrapper.get("data").toString();

            Collection<T> collection = null;

            // Only Payment lists can be read from SafeStore. Any other type ends in
            // PMError.Type.SAFE_STORE.
            if ( objectType.equals(com.belvivio.android.api.Payment.class) )
            {
                collection = (Collection<T>) com.belvivio.android.api.Payment
                        .listFromJson(resultString);
            }
            else
            {
                throw new ResponseParser.UnknownTypeException();
            }

            return collection;
        }
        catch (final Exception e)
        {
            throw new PMError(PMError.Type.SAFE_STORE, responseBody);
        }
    }

    /**
     * Reads result of the request to the String holding either successful response body or error
     * details from Http Status code plus response body.
     * 
     * @param connection
     *        the url connection to read the response of
     * @return an json structural representation of the service response
     * @throws PMError
     *         in caseof service error.
     */
    private String readResponse(final HttpURLConnection connection, final ServiceType type)
            throws PMError
    {
        try
        {
            // The body is read before the status is checked. For statuses of 400 and above,
            // HttpURLConnection throws from getInputStream, so those go to buildError, which reads
            // the error stream instead.
            final String answer = StreamReader.readAll(connection.getInputStream());

            final int responseCode = connection.getResponseCode();
            if ( responseCode != HttpURLConnection.HTTP_OK )
            {
                // Reached for statuses that still deliver a body, such as 201. Anything other than
                // 200 counts as a failure.
                throw createResponseError(type, responseCode, answer);
            }
            else
            {
                return answer;
            }
        }
        catch (final PMError e)
        {
            throw e;
        }
        catch (final Exception e)
        {
            throw buildError(connection, e, type);
        }
    }

    /**
     * Maps a non-200 answer to a PMError by service. API keeps the status code, SAFE_STORE is
     * split by the parsed block flag, and anything else is a bridge error.
     */
    private static PMError createResponseError(final ServiceType type,
            final int responseCode,
            final String errorJson) throws JSONException, ResponseParser.UnknownTypeException
    {
        PMError pmError;
        switch (type)
        {
            case API:
                pmError = new PMError(errorJson, responseCode);
                break;
            case SAFE_STORE:
            {
                // JSON or type errors while parsing the error body propagate out of this method
                // instead of producing a PMError.
                final SafeStoreError stsError = ResponseParser.parse(errorJson,
                        SafeStoreError.class, false);
                // Only the block flag is inspected; every other SafeStore failure is reported as
                // an incorrect password.
                if ( stsError.isBlocked() )
                {
                    pmError = new PMError(PMError.SafeStoreError.SAFE_STORE_BLOCKED, errorJson);
                }
                else
                {
                    pmError = new PMError(PMError.SafeStoreError.SAFE_STORE_INCORRECT_PASSWORD,
                            errorJson);
                }
                break;
            }
            default:
                // Other conditions can appear only if BRIDGE API returns no HTTP 200.
                pmError = new PMError(PMError.BridgeError.UNKNOWN, errorJson);
                break;
        }
        return pmError;
    }

    /**
     * Initializes Http URL connection for REST Api requesting.
     * 
     * @param url
     *        the path to service end-point
     * @param user
     *        username for authentication
     * @param password
     *        (private)key for authentication
     * @param parameter
     *        request parameters as key-value pairs
     * @param method
     *        request method (GET/POST/PUT/DELETE)
     * @throws PMError
     *         in case of connection errors
     */
    private HttpsURLConnection openConnection(final ServiceType type,
            final URL url,
            final boolean isTwoWayAuth,
            final String user,
            final String password,
            final Map<String, ?> parameter,
            final Method method) throws PMError
    {
        // A null map means no parameters: no query string and no body.
        String paramString = null;
        if ( parameter != null )
        {
            paramString = FormEncoder.encode(parameter);
        }

        HttpsURLConnection connection = null;

        // Runs on every request, before the connection is opened, so the property is in place
        // before the first connection is made.
        disableKeepAliveOnOldSdk();

        URL realUrl;
        // For GET and DELETE, '?' plus the encoded parameters is appended to the URL. Other
        // methods send the same string as the body further down.
        if ( paramString != null && (method == Method.GET || method == Method.DELETE) )
        {
            realUrl = toUrl(url.toString() + '?' + paramString);
        }
        else
        {
            realUrl = url;
        }

        try
        {
            // The cast requires an https URL. An http URL yields a ClassCastException, which is
            // reported through buildError with connection still null.
            connection = (HttpsURLConnection) realUrl.openConnection();

            // TLS settings are applied before any request property is set or any body is written.
            TlsConfigurer.configure(connection);

            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setRequestMethod(method.name());

            // Basic auth must be set before the body is written, because request headers cannot be
            // changed once the output stream is opened.
            if ( isTwoWayAuth )
            {
                setBasicAuth(connection, user, password);
            }

            if ( paramString != null && method != Method.GET && method != Method.DELETE )
            {
                // setDoOutput has to come before getOutputStream. The body is written as UTF-8
                // bytes, and the exchange completes when readResponse reads the response.
                connection.setDoOutput(true);
                connection.getOutputStream().write(paramString.getBytes("UTF-8"));
            }

            return connection;
        }
        catch (final Exception e)
        {
            // connection is null if opening or casting failed. buildError then has no status or
            // body and reports an IO error.
            throw buildError(connection, e, type);
        }
    }

    private static URL toUrl(final String url) throws PMError
    {
        try
        {
            return new URL(url);
        }
        catch (final MalformedURLException e)
        {
            // Only malformed URLs are caught here; the address is included in the message.
            throw new PMError(PMError.Type.INTERNAL, "Internal error #1: Invalid address \"" + url
                    + "\"");
        }
    }

    /**
     * Set the basic auth header.
     * 
     * @param authenticated
     *        object to be authorized
     * @param user
     *        users name
     * @param password
     *        users password
     * @throws UnsupportedEncodingException
     *         never thrown
     */
    private static void setBasicAuth(final HttpURLConnection authenticated,
            final String user,
            final String password) throws UnsupportedEncodingException
    {
        // NO_WRAP keeps the value on one line. The default flags insert line breaks, which would
        // corrupt the header. E.g. user "u" and password "p" encode "u:p" to "dTpw", giving "Basic
        // dTpw". A null user or password becomes the text "null".
        final String encoded = Base64.encodeToString((user + ":" + password).getBytes("UTF-8"),
                Base64.NO_WRAP);
        authenticated.setRequestProperty("Authorization", "Basic " + encoded);
    }

    private static boolean keepAliveDisabled = false;

    private static void disableKeepAliveOnOldSdk()
    {
        int sdkInt;
        try
        {
            // Build.VERSION.SDK is the API level as a string. If it cannot be parsed, keep-alive
            // is left unchanged.
            sdkInt = Integer.parseInt(Build.VERSION.SDK);
        }
        catch (final Exception e)
        {
            return;
        }
        // Below API level 10, http.keepAlive is set to false for the whole process, not just for
        // this client.
        if ( sdkInt < Build.VERSION_CODES.GINGERBREAD_MR1 )
        {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Builds a PMError from a failed exchange. connection may be null, and every read is guarded
     * so that building the error never throws.
     */
    private static PMError buildError(final HttpURLConnection connection,
            final Exception exception,
            final ServiceType type)
    {
        final StringBuffer buff = new StringBuffer();
        int code = 0;
        String responseBody = null;
        SafeStoreError safeStoreError = null;
        if ( connection != null )
        {
            try
            {
                // getResponseCode can fail itself when no response arrived; code then stays 0.
                code = connection.getResponseCode();
                buff.append("HTTP Status code:" + code + ";\n");
            }
            catch (final Exception ignore)
            {
            }
            try
            {
                // getErrorStream returns null when there is no error body. Any failure here is
                // swallowed and responseBody stays null.
                responseBody = StreamReader.readAll(connection.getErrorStream());
                buff.append("HTTP Body:" + responseBody + ";\n");
            }
            catch (final Exception ignore)
            {
            }
            if ( type == ServiceType.SAFE_STORE )
            {
                try
                {
                    safeStoreError = ResponseParser.parse(responseBody,
                            SafeStoreError.class, false);
                    buff.append("HTTP Body:" + responseBody + ";\n");
                }
                catch (final Exception ignore)
                {
                }

            }
        }
        // The exception class and its full stack trace go into the details text, so the message
        // can be long.
        if ( exception != null )
        {
            buff.append("Exception:" + exception.getClass().getName() + ";\n");
            final StringWriter sw = new StringWriter();
            exception.printStackTrace(new PrintWriter(sw));
            buff.append("Stacktrace" + sw.toString() + ";\n");
        }
        final String detailsJson = buff.toString();

        // No status code and no body means no answer arrived, so this is an IO error whatever the
        // service.
        if ( code <= 0 && (responseBody == null || responseBody.isEmpty()) )
        {
            return new PMError(PMError.Type.IO, detailsJson);
        }
        else
        {
            if ( type == ServiceType.BRIDGE )
            {
                return new PMError(PMError.BridgeError.UNKNOWN, detailsJson);
            }
            else if ( type == ServiceType.SAFE_STORE )
            {
                // Without a parseable error body, a SafeStore failure defaults to incorrect
                // password.
                if ( safeStoreError != null && safeStoreError.isBlocked() )
                {
                    return new PMError(PMError.SafeStoreError.SAFE_STORE_BLOCKED, detailsJson);
                }
                else
                {
                    return new PMError(PMError.SafeStoreError.SAFE_STORE_INCORRECT_PASSWORD,
                            detailsJson);
                }
            }
            else
            {
                return new PMError(PMError.Type.API, detailsJson);
            }
        }
    }
}
