/*
 * Checks ExplanationEngine results: validate accepts any non-null result flagged as having an
 * explanation, and hasEvidence needs a non-blank evidence string.
 */
package com.dalrebex.ai.validation;

import com.dalrebex.ai.explain.ExplanationEngine;

/**
 * Response safety validation.
 * Rejects unsupported outputs.
 */
public class ResponseValidator {
    
    public boolean validate(ExplanationEngine.ExplanationResult result) {
        if (result == null) return false;
        if (!result.hasExplanation()) return false;
        return true;
    }

    public boolean hasEvidence(ExplanationEngine.ExplanationResult result) {
        return result != null && result.evidence() != null && !result.evidence().isBlank();
    }
}
