/*
 * Declares an empty class with no fields or methods.
 */
package app.report.db;

public class ReportDbColumns {
}
