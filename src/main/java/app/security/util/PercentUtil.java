package app.security.util;

public class PercentUtil {

    public static int percentOf(Long part, Long total) {
        if (total == 0)
            return 0;
        return (int) (part * 100 / total);
    }
}
