/*
 * Holds five text fields for one account entry: service name, start and end dates, invoice number
 * and account name. Each field has a plain getter and setter. The dates are kept as strings, and
 * nothing is checked, parsed or converted when a value is set or read.
 */
package com.melsazo.app.gb.model;

public class MyAccountModel {

	private String serviceName;
	private String serviceEndDate;
	private String invoiceNo;
	private String accountName;
	private String serviceStartDate;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceEndDate() {
		return serviceEndDate;
	}

	public void setServiceEndDate(String serviceEndDate) {
		this.serviceEndDate = serviceEndDate;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getServiceStartDate() {
		return serviceStartDate;
	}

	public void setServiceStartDate(String serviceStartDate) {
		this.serviceStartDate = serviceStartDate;
	}

}
