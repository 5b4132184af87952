/*
 * Immutable value a background task returns: content through createNormalResult, or an error code
 * with null content through createErrorResult.
 */
package travel.itours.malps.en;

/**
 * Outcome of a background task: its content, or an error code.
 */
public class AsyncTaskResult<T> {
	private final T content;
	private final boolean isError;
	private final int errorCode;

	private AsyncTaskResult(T content, boolean isError, int errorCode) {
		this.content = content;
		this.isError = isError;
		this.errorCode = errorCode;
	}

	/**
	 * Null content is accepted here, so isError, not a null check, tells the two kinds apart.
	 */
	public static <T> AsyncTaskResult<T> createNormalResult(T content) {
		return new AsyncTaskResult<T>(content, false, 0);
	}

	public static <T> AsyncTaskResult<T> createErrorResult(int errorCode) {
		return new AsyncTaskResult<T>(null, true, errorCode);
	}

	public boolean isError() {
		return isError;
	}

	public T getContent() {
		return content;
	}
}
