/*
 * Checked exception that carries a BillingResult; the code-and-message constructors build one, and
 * the exception message is taken from that result's getMessage.
 */
package com.cyvitia.sudoku.cache;

public class AppException extends Exception{
	BillingResult error = null;
	
	public AppException(BillingResult billingResult){
		this(billingResult, null);
	}
	
	public AppException(int responseCode, String message){
		this(new BillingResult(responseCode, message));
	}
	
	public AppException(BillingResult error, Exception cause){
		super(error.getMessage(),cause);
		this.error = error;
	}
	
	public AppException(int responseCode, String message, Exception cause){
		this(new BillingResult(responseCode, message), cause);
	}
	
	public BillingResult getError(){
		return this.error;
	}
}
