/*
 * Reports the end of fetch requests with a request count, an error count and a caller string, each
 * set at construction and replaceable through its setter.
 */
package com.ixmelia.model.event;

public class OnEndFetchRequests {

	private int		requestsCount;
	private int		errorsCount;
	private String	caller;

	public OnEndFetchRequests(int requestsCount, int errorsCount, String caller) {

		this.requestsCount = requestsCount;
		this.errorsCount = errorsCount;
		this.caller = caller;
	}

	public int getRequestsCount() {

		return requestsCount;
	}

	public void setRequestsCount(int requestsCount) {

		this.requestsCount = requestsCount;
	}

	public int getErrorsCount() {

		return errorsCount;
	}

	public void setErrorsCount(int errorsCount) {

		this.errorsCount = errorsCount;
	}

	public String getCaller() {

		return caller;
	}

	public void setCaller(String caller) {

		this.caller = caller;
	}

}
