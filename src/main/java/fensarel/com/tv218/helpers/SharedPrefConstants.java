package fensarel.com.tv218.helpers;

public class SharedPrefConstants {
    // key of the bookmarked news list
    public static final String bookMark = "bookMark";
}
