/*
 * Declares no fields, so instances carry no state beyond their type.
 */
package app.offerwall.model;

import java.io.Serializable;

public class ResponseData implements Serializable {
}
