package belteza.cart.alipay;

/**
 * The answer of PayTask.pay, in the form resultStatus={9000};memo={...};result={...}. A missing
 * field reads as null.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/** A value runs from key={ to the } that ends the field: one followed by ";" or the end of the text. */
	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		// Searching for ";key={" past the start matches only a field boundary, not the same text
		// inside an earlier value.
		int start = rawResult.startsWith(prefix) ? 0 : rawResult.indexOf(";" + prefix);
		if (start < 0)
			return null;
		start = rawResult.indexOf(prefix, start) + prefix.length();
		// E.g. "resultStatus={9000};memo={}" gives "9000"; the last field has no ";" after it and
		// ends at the final "}".
		int end = rawResult.indexOf("};", start);
		if (end < 0)
			end = rawResult.lastIndexOf("}");
		return end < start ? null : rawResult.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
