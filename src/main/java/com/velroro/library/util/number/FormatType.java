package com.velroro.library.util.number;

/**
 * Defines all possible number formatting styles.
 * <p>
 * Examples:
 * <ul>
 *     <li>STANDARD → 1234.5</li>
 *     <li>FORMATTED → 1,234.50</li>
 *     <li>ABBREVIATED → 1.2K, 3.5M</li>
 *     <li>ROMAN → MMXXIV</li>
 * </ul>
 */
public enum FormatType {
    /**
     * Shares its simple name and a CLOCK constant with the time package's FormatType, so imports
     * must name the intended one.
     */
    RAW,          // Raw unformatted number, keeps maximum precision
    STANDARD,     // Clean representation: removes trailing zeros
    FORMATTED,    // Thousands separator, optional decimals
    ABBREVIATED,  // K, M, B, T style
    ROMAN,        // Roman numeral style (I, V, X, L, C, D, M)
    CLOCK,        // H:MM:SS format
    ORDINAL,      // 1st, 2nd, 3rd…
    PERCENT,      // Value as percentage
    SCIENTIFIC    // Scientific notation (e.g., 1.23E+4)
}
