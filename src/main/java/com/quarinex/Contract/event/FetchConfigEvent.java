/*
 * Empty marker event: its type alone is the signal, with no fields.
 */
package com.quarinex.Contract.event;

public class FetchConfigEvent {

}
