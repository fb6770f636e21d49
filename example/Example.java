import com.melnero.dewa.utility.CurrencyUtility;

// The library's example: job 1, then job 2 for the base and the output codes given as its two arguments.
public class Example {

	/**
	 * Needs two arguments, else ArrayIndexOutOfBoundsException; the second may list
	 * comma-separated codes.
	 */
	public static void main(String[] args) {
		System.out.println(CurrencyUtility.getCurrencyConversionRate());
		System.out.println(CurrencyUtility.getCurrencyConversionRate(args[0], args[1]));
	}
}
