/*
 * Request result: onSuccess gets the parsed answer and message, onFailure an error text.
 */
package fensarel.com.tv218.interfaces;

public interface RetroftApiCallResponse {
    void onSuccess(Object responseObject, String responseMessage);

    void onFailure(String errorResponse);
}
