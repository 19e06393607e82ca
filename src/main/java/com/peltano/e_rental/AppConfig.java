/*
 * Holds the server host, the API and page paths, the app texts and the storage paths as public
 * static strings.
 */
package com.peltano.e_rental;

public class AppConfig {
    /**
     * cityInfoUrl and manualUrl are built from host when the class initializes, so changing host
     * later doesn't change them. The other path fields carry no host and start with a slash.
     */
    public static String host = "www.rental-portal.example";

    public static String progressPath = "/api/app/erental/progress.php";
    public static String tenantPdfPath = "/e-rental/tenant.pdf.php?token_id=";
    public static String rentalApiPath = "/api/app/erental/erental.php";
    public static String errorLogPath = "/api/app/erental/errorlog.php";
    public static String cityInfoUrl = "https://" + host + "/api/app/erental/city_info.php";
    public static String manualUrl = "https://" + host + "/e-rental/User_Manual.pdf";

    public static String appName = "Tenant Verification System";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.peltano.e_rental";
    public static String jpegMimeType = "image/jpeg";
    public static String appFolderName = "Tenant-Verification-System";
    public static String picturesFolder = "/Pictures";
    public static String pdfMimeType = "application/pdf";
    public static String downloadFolderPath = "/Download/";
    public static String fileUriPrefix = "file:///storage/emulated/0";
    public static String downloadFolder="/Download";
}
