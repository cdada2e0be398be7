/*
 * Static helpers for request signing, plus Java versions of small Kotlin standard-library
 * functions. Signing runs from a parameter map through buildEncodedQuery into hmacSha1Bytes and
 * then to Base64 in signParams. generateAuthString builds a comma-separated token, signs it with
 * hmacSha1 and URL-encodes the whole token. Other members cover HTTP method checks, dp-to-pixel
 * conversion, floor modulo and progression bounds, null-checked sorting and list wrappers, closing
 * with suppressed exceptions, and passing RxJava errors that have no consumer to the thread's
 * uncaught exception handler. The class has no fields, so calls share no state apart from these
 * chains.
 */
package app.speech.auth;

import android.content.Context;
import android.util.Base64;

import speech.recog.SemanticLog;

import kotlin.ranges.IntRange;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;

public final class HearingUtils {
    /**
     * Unlike plain %, a positive other gives a non-negative result: for -7 and 3, r is -1 and
     * adding 3 gives 2. A zero other throws ArithmeticException from %.
     */
    public static final int floorModInt(int $this$floorMod, int other) {
        int r = $this$floorMod % other;
        return r >= 0 ? r : r + other;
    }

    /**
     * Compares case-sensitively with equals, so "post" returns false, and a null method throws
     * NullPointerException.
     */
    public static boolean isBodyMethod(String method) {
        return method.equals("POST") || method.equals("PUT") || method.equals("PATCH") || method.equals("PROPPATCH") || method.equals("REPORT");
    }

    /**
     * Multiplies by the display density and adds 0.5 so the int cast rounds to nearest for
     * positive values: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Returns the fixed-size view from Arrays.asList, which writes through to the array; a null
     * array fails the Kotlin null check instead of returning.
     */
    public static final <T> List<T> asList(T[] $this$asList) {
        if ($this$asList != null) {
            List asList = Arrays.asList($this$asList);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(asList, "ArraysUtilJVM.asList(this)");
            return asList;
        }
        // checkNotNullParameter throws on null, so the throw null below only gives the compiler a
        // terminating path.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "$this$asList");
        throw null;
    }

    /**
     * Same floor modulo as floorModInt for long values: -7 and 3 give 2.
     */
    public static final long floorModLong(long $this$floorMod, long other) {
        long r = $this$floorMod % other;
        return r >= 0 ? r : r + other;
    }

    /**
     * Rethrows virtual machine errors, ThreadDeath and LinkageError unchanged and returns normally
     * for any other throwable, including null, so a catch block can call it first and then handle
     * what remains.
     */
    public static void rethrowFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw ((VirtualMachineError) t);
        } else if (t instanceof ThreadDeath) {
            throw ((ThreadDeath) t);
        } else if (t instanceof LinkageError) {
            throw ((LinkageError) t);
        }
    }

    /**
     * The list is immutable, so add or set throws UnsupportedOperationException.
     */
    public static final <T> List<T> singletonList(T element) {
        List list = Collections.singletonList(element);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
        return list;
    }

    /**
     * Signs the fully encoded query with HMAC-SHA1 and returns the digest as Base64 with flag 2
     * (NO_WRAP, no line breaks). An empty map gives an empty query, hmacSha1Bytes returns null and
     * the result is null; an empty secret throws IOException. Pairs follow map iteration order, so
     * the signature depends on the map's ordering.
     */
    public static String signParams(Map<String, Object> map, String secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        String str = null;
        try {
            byte[] data = hmacSha1Bytes(secretKey, buildEncodedQuery(map));
            if (!(data == null || data.length == 0)) {
                str = Base64.encodeToString(data, 2);
            }
            return str;
        } catch (UnsupportedEncodingException e) {
            System.out.println(e);
            return "";
        }
    }

    /**
     * Like buildEncodedQuery, but keys are appended raw and only values are URL-encoded; null
     * values are skipped, so {a=1, b=null, c=x y} gives "a=1&c=x+y".
     */
    public static String buildQuery(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                sb.append("&");
            }
        }
        // Removes the trailing '&'; an empty map leaves the builder empty and returns "".
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Returns the last value reached when stepping from rangeStart toward rangeEnd, usable as an
     * inclusive loop bound. For 0..10 step 3, floorMod(10,3)=1 and floorMod(0,3)=0, so the result
     * is 10-1=9 (0,3,6,9).
     */
    public static final int lastProgressionValue(int rangeStart, int rangeEnd, int step) {
        if (step > 0) {
            if (rangeStart < rangeEnd) {
                return rangeEnd - floorModInt(floorModInt(rangeEnd, step) - floorModInt(rangeStart, step), step);
            }
            return rangeEnd;
        } else if (step >= 0) {
            throw new IllegalArgumentException("Step is zero.");
        } else if (rangeStart <= rangeEnd) {
            return rangeEnd;
        } else {
            // Mirrors the positive case with the step's magnitude: 10 down to 0 by -3 gives
            // floorMod(10,3)=1 minus 0, so 0+1=1 (10,7,4,1).
            int i = -step;
            return rangeEnd + floorModInt(floorModInt(rangeStart, i) - floorModInt(rangeEnd, i), i);
        }
    }

    /**
     * Comparing both upper-case and lower-case forms catches characters whose case mapping matches
     * in only one direction; 'a' and 'A' match through toUpperCase.
     */
    public static final boolean equalsChar(char $this$equals, char other, boolean ignoreCase) {
        if ($this$equals == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        if (Character.toUpperCase($this$equals) == Character.toUpperCase(other) || Character.toLowerCase($this$equals) == Character.toLowerCase(other)) {
            return true;
        }
        return false;
    }

    /**
     * Accepts each body method plus OPTIONS, DELETE, PROPFIND, MKCOL and LOCK, case-sensitively.
     */
    public static boolean isHttpMethod(String method) {
        return isBodyMethod(method) || method.equals("OPTIONS") || method.equals("DELETE") || method.equals("PROPFIND") || method.equals("MKCOL") || method.equals("LOCK");
    }

    /**
     * A null or empty secret throws IOException before any crypto work, and null or empty data
     * returns null instead of a digest. Key and data are read as UTF-8 bytes, and the raw 20-byte
     * digest is returned.
     */
    public static byte[] hmacSha1(String secretKey, String data) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        if (secretKey == null || secretKey.length() == 0) {
            throw new IOException("secret can not be empty");
        } else if (data == null || data.length() == 0) {
            return null;
        } else {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "UTF-8"));
            return mac.doFinal(data.getBytes("UTF-8"));
        }
    }

    /**
     * Lets callers presize a collection: a Collection reports its exact size, and any other
     * Iterable yields defaultSize without being iterated.
     */
    public static final <T> int collectionSizeOrDefault(Iterable<? extends T> $this$collectionSizeOrDefault, int defaultSize) {
        if ($this$collectionSizeOrDefault != null) {
            return $this$collectionSizeOrDefault instanceof Collection ? ((Collection) $this$collectionSizeOrDefault).size() : defaultSize;
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "$this$collectionSizeOrDefault");
            throw null;
        }
    }

    /**
     * Sorts in place with the stable Collections.sort and leaves lists of zero or one element
     * untouched; a null list or comparator fails the Kotlin null check.
     */
    public static final <T> void sortWith(List<T> $this$sortWith, Comparator<? super T> comparator) {
        if ($this$sortWith == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "$this$sortWith");
            throw null;
        } else if (comparator != null) {
            if ($this$sortWith.size() > 1) {
                Collections.sort($this$sortWith, comparator);
            }
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "comparator");
            throw null;
        }
    }

    /**
     * Same checks and output as hmacSha1: an empty secret throws IOException, empty data returns
     * null, and otherwise the raw 20-byte digest comes back.
     */
    public static byte[] hmacSha1Bytes(String secretKey, String data) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
        if (secretKey == null || secretKey.length() == 0) {
            throw new IOException("secret can not be empty");
        } else if (data == null || data.length() == 0) {
            return null;
        } else {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "UTF-8"));
            return mac.doFinal(data.getBytes("UTF-8"));
        }
    }

    /**
     * With no cause, a close failure propagates. With a cause, the close exception is passed with
     * it to addSuppressed and never thrown from here, so it cannot replace the cause.
     */
    public static final void closeFinally(Closeable $this$closeFinally, Throwable cause) {
        try {
            if ($this$closeFinally != null) {
                if (cause == null) {
                    $this$closeFinally.close();
                    return;
                }
                try {
                    $this$closeFinally.close();
                } catch (Throwable closeException) {
                    cause.addSuppressed(closeException);
                }
            }
        } catch (IOException e) {
            // Only the close made with no cause can reach here, because the other close has its
            // own catch; sneakyThrow rethrows the IOException unchanged without a checked
            // declaration.
            throw sneakyThrow(e);
        }
    }

    /**
     * Encodes both keys and values with URLEncoder, where form encoding turns a space into '+'. It
     * skips null values and joins pairs with '&', so {a b=1, c=null} gives "a+b=1". signParams
     * signs exactly this string.
     */
    public static String buildEncodedQuery(Map<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                sb.append("&");
            }
        }
        // Drops the final '&'; for an empty map the builder is empty and "" is returned.
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * "?query" is appended only when url.encodedQuery() is non-null. An empty but non-null query still leaves
     * a trailing '?'.
     */
    public static String getPathWithQuery(HttpUrl url) {
        // Both parts stay percent-encoded, so a path with a space and query x=1 yields
        // "/a%20b?x=1".
        String path = url.encodedPath();
        String query = url.encodedQuery();
        if (query == null) {
            return path;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        sb.append("?");
        sb.append(query);
        return sb.toString();
    }

    // Builds "v1.0,appKey,exID,time,nonce", signs it with HMAC-SHA1 and URL-encodes the result.
    public static String generateAuthString(String appKey, String exID, String secretKey) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("v1.0,");
            sb.append(appKey);
            sb.append(",");
            sb.append(exID);
            sb.append(",");
            // The Z pattern writes the device's offset, such as +0800, and Locale.US keeps the
            // digits ASCII whatever the device locale; the random UUID appended next gives each
            // call a fresh nonce.
            sb.append(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date()));
            sb.append(",");
            sb.append(UUID.randomUUID());
            String authString = sb.toString();
            SemanticLog.info("UtilsHearing", authString);
            String signString = "";
            try {
                // The HMAC covers the URL-encoded form of authString rather than the raw text.
                byte[] data = hmacSha1(secretKey, URLEncoder.encode(authString, "UTF-8"));
                if (!(data == null || data.length == 0)) {
                    signString = Base64.encodeToString(data, 2);
                }
                SemanticLog.info("UtilsHearing", "signature=" + signString);
            } catch (Exception e) {
                SemanticLog.error("UtilsHearing", "exception = " + e);
            }
            // The whole token is encoded again, commas included, so each comma becomes %2C.
            String finalAuthString = URLEncoder.encode(authString + "," + signString, "UTF-8");
            SemanticLog.info("UtilsHearing", "finalAuthString = " + finalAuthString);
            SemanticLog.info("UtilsHearing", "finalAuthString==" + finalAuthString);
            return finalAuthString;
        } catch (UnsupportedEncodingException encodingException) {
            // UTF-8 is a required charset, so this only rethrows the checked exception unchecked,
            // without wrapping it.
            throw sneakyThrow(encodingException);
        }
    }

    /**
     * isWhitespace excludes non-breaking spaces such as U+00A0 while isSpaceChar includes them, so
     * the OR accepts both sets.
     */
    public static final boolean isWhitespaceOrSpace(char $this$isWhitespaceOrSpace) {
        return Character.isWhitespace($this$isWhitespaceOrSpace) || Character.isSpaceChar($this$isWhitespaceOrSpace);
    }

    public static final int checkRadix(int radix) {
        int $receiver = radix;
        // Accepts 2 through 36, the range Character.digit and Integer.parseInt support; 37 throws,
        // with the range printed as "2..36".
        if (2 > $receiver || 36 < $receiver) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntRange(2, 36));
        }
        return radix;
    }

    // Reports an error that has no consumer to the current thread's uncaught exception handler.
    public static void reportError(Throwable t) {
        Throwable t2 = t;
        // These types are reported as they are. Any other non-null throwable is wrapped in UndeliverableException
        // first.
        boolean localOnErrorNotImplemented = (t2 instanceof io.reactivex.exceptions.OnErrorNotImplementedException) || (t2 instanceof io.reactivex.exceptions.MissingBackpressureException) || (t2 instanceof IllegalStateException) || (t2 instanceof NullPointerException) || (t2 instanceof IllegalArgumentException) || (t2 instanceof io.reactivex.exceptions.CompositeException);
        // A null throwable is replaced with a NullPointerException carrying an explanatory
        // message, so the handler never receives null.
        if (t == null) {
            String str = "onError called with null. Null values are generally not allowed in 2.x operators and sources.";
            t2 = new NullPointerException(str);
        } else if (!localOnErrorNotImplemented) {
            t2 = new io.reactivex.exceptions.UndeliverableException(t2);
        }
        Throwable error = t2;
        // Prints the trace first, then passes the error to the handler synchronously on the
        // calling thread instead of rethrowing it.
        error.printStackTrace();
        Thread curThread = Thread.currentThread();
        curThread.getUncaughtExceptionHandler().uncaughtException(curThread, error);
    }

    /**
     * Same contract as sortWith but for arrays: the object Arrays.sort is stable, and arrays
     * shorter than two are skipped.
     */
    public static final <T> void sortArrayWith(T[] $this$sortWith, Comparator<? super T> comparator) {
        if ($this$sortWith == null) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "$this$sortWith");
            throw null;
        } else if (comparator != null) {
            if ($this$sortWith.length > 1) {
                Arrays.sort($this$sortWith, comparator);
            }
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "comparator");
            throw null;
        }
    }

    /**
     * Returns the only element: {'x'} gives 'x', an empty array throws NoSuchElementException, and
     * two or more elements throw IllegalArgumentException.
     */
    public static final char single(char[] $this$single) {
        if ($this$single != null) {
            switch ($this$single.length) {
                case 0:
                    throw new NoSuchElementException("Array is empty.");
                case 1:
                    return $this$single[0];
                default:
                    throw new IllegalArgumentException("Array has more than one element.");
            }
        } else {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "$this$single");
            throw null;
        }
    }

    public static final IntRange indices(short[] $this$indices) {
        if ($this$indices != null) {
            // The range is inclusive, so an empty array gives 0..-1, which is empty; null throws
            // NullPointerException directly rather than through the Kotlin check.
            return new IntRange(0, $this$indices.length - 1);
        }
        throw new NullPointerException("$this$indices");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites and the cast is erased, so a checked
        // exception passes through unchanged. The RuntimeException return type lets callers write
        // throw sneakyThrow(e) to end a path.
        throw (T) thrown;
    }
}
