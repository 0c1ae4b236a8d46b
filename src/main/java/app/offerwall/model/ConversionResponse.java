/*
 * Pairs a response's meta and data parts, both of which declare no fields.
 */
package app.offerwall.model;

public class ConversionResponse {
    public ResponseMeta meta;

    public ResponseData data;
}
