package io.bidmachine.analytics.internal.filter

import io.bidmachine.analytics.Filter
import io.bidmachine.analytics.internal.encoding.Codec

/**
 * Evaluator for [Filter] expressions against hierarchical attribute maps.
 *
 * This class provides validation and evaluation of filter expressions,
 * supporting logical compositions (AND, OR) and various comparison operators.
 */
internal class FilterEvaluator {

    /**
     * Checks if a filter expression is structurally valid.
     *
     * Validates:
     * - Rule paths are not empty
     * - Operator-specific requirements (e.g., comparison operators require number values)
     * - Value type consistency within rules
     *
     * @param filter The filter to validate
     * @return true if the filter structure is valid, false otherwise
     */
    fun isValid(filter: Filter): Boolean {
        return isExpressionValid(filter.expression)
    }

    private fun isExpressionValid(expression: Filter.Expression): Boolean {
        // Both AllOf and AnyOf are valid only when every child is valid. An empty group is valid
        // because all() on an empty list is true.
        return when (expression) {
            is Filter.Expression.AllOf -> expression.expressions.all { isExpressionValid(it) }
            is Filter.Expression.AnyOf -> expression.expressions.all { isExpressionValid(it) }
            is Filter.Expression.Rule -> isRuleValid(expression)
        }
    }

    private fun isRuleValid(rule: Filter.Expression.Rule): Boolean {
        // Check path is not empty
        if (rule.path.isEmpty()) return false

        // EXISTS/NOT_EXISTS don't need values
        if (rule.op == Filter.Operator.EXISTS || rule.op == Filter.Operator.NOT_EXISTS) {
            // EXISTS and NOT_EXISTS are valid only with no values. A rule that carries values for
            // them is rejected.
            return rule.values.isEmpty()
        }

        // All other operators require values
        if (rule.values.isEmpty()) return false

        // Check all values are same type
        val firstType = rule.values.first()::class
        // Values must share the exact runtime class. A rule mixing LongValue and DoubleValue is
        // invalid here, even though matching allows mixed numbers against the attribute.
        if (!rule.values.all { it::class == firstType }) return false

        // Check operator-specific requirements
        return when (rule.op) {
            // Comparison operators require single numeric value
            Filter.Operator.GT,
            Filter.Operator.GTE,
            Filter.Operator.LT,
            Filter.Operator.LTE -> {
                rule.values.size == 1 && rule.values.first() is Filter.Value.NumberValue
            }

            // Equality operators require single value
            Filter.Operator.EQ,
            Filter.Operator.NEQ -> {
                rule.values.size == 1
            }

            // Set operators accept multiple values
            Filter.Operator.IN,
            Filter.Operator.NOT_IN -> {
                // Values are already known to be non-empty at this point, so IN and NOT_IN accept
                // any count from one upward.
                rule.values.isNotEmpty()
            }

            // Unary operators handled above
            else -> false
        }
    }

    /**
     * Evaluates a filter against attributes.
     *
     * @param filter The filter to evaluate
     * @param attrs Hierarchical attribute map (supports nested maps as Map<*, *>)
     * @return true if the filter matches the attributes
     */
    fun matches(filter: Filter, attrs: Map<String, *>): Boolean {
        return matchExpression(filter.expression, attrs)
    }

    /**
     * An empty AllOf matches everything and an empty AnyOf matches nothing, following all() and
     * any() on empty lists.
     */
    private fun matchExpression(expression: Filter.Expression, attrs: Map<String, *>): Boolean {
        return when (expression) {
            is Filter.Expression.AllOf -> {
                expression.expressions.all { matchExpression(it, attrs) }
            }

            is Filter.Expression.AnyOf -> {
                expression.expressions.any { matchExpression(it, attrs) }
            }

            is Filter.Expression.Rule -> {
                matchRule(expression, attrs)
            }
        }
    }

    /**
     * Path segments are stored encoded and decoded with Codec before each lookup. An empty path
     * never matches, not even NOT_EXISTS, because the key lookup returns false first.
     */
    private fun matchRule(rule: Filter.Expression.Rule, attrs: Map<String, *>): Boolean {
        // Resolve the parent map using the path (all segments except last)
        val parentMap = resolvePath(rule.path, attrs)

        // Get the key (last segment of path) - must not be null
        val key = rule.path.lastOrNull()
            ?.let { Codec.decode(it) }
            ?: return false

        // Handle EXISTS / NOT_EXISTS operators
        when (rule.op) {
            Filter.Operator.EXISTS -> {
                // containsKey counts a key mapped to null as existing.
                return parentMap != null && parentMap.containsKey(key)
            }

            Filter.Operator.NOT_EXISTS -> {
                // True also when an intermediate segment is absent or is not a map.
                return parentMap == null || !parentMap.containsKey(key)
            }

            else -> { /* Continue to value-based operators */
            }
        }

        val rawValue = parentMap?.get(key)

        val attributeValue = rawValue.toFilterValue()

        // Handle missing values - apply missingBehavior
        if (attributeValue == null) {
            // This covers an absent parent, an absent key, a null value and any unsupported type
            // such as a nested map. All of them defer to missingBehavior.
            return rule.missingBehavior.value
        }

        // Type mismatch - apply missingBehavior
        if (!sameValueTypes(attributeValue, rule.values)) {
            // A string rule against a numeric attribute, for example, also defers to
            // missingBehavior rather than comparing.
            return rule.missingBehavior.value
        }

        // Evaluate operator
        return when (rule.op) {
            Filter.Operator.EQ -> valuesEqual(attributeValue, rule.values.first())

            // A missing or mismatched attribute never reaches here, so NEQ does not automatically
            // yield true for absent data.
            Filter.Operator.NEQ -> !valuesEqual(attributeValue, rule.values.first())

            Filter.Operator.IN -> {
                rule.values.any { valuesEqual(it, attributeValue) }
            }

            Filter.Operator.NOT_IN -> {
                rule.values.none { valuesEqual(it, attributeValue) }
            }

            Filter.Operator.GT -> {
                val targetValue = rule.values.first()
                if (attributeValue is Filter.Value.NumberValue && targetValue is Filter.Value.NumberValue) {
                    // Ordering goes through NumberValue comparison, so LongValue(5) >
                    // DoubleValue(4.5) is true.
                    attributeValue > targetValue
                } else false
            }

            Filter.Operator.GTE -> {
                val targetValue = rule.values.first()
                if (attributeValue is Filter.Value.NumberValue && targetValue is Filter.Value.NumberValue) {
                    attributeValue >= targetValue
                } else false
            }

            Filter.Operator.LT -> {
                val targetValue = rule.values.first()
                if (attributeValue is Filter.Value.NumberValue && targetValue is Filter.Value.NumberValue) {
                    attributeValue < targetValue
                } else false
            }

            Filter.Operator.LTE -> {
                val targetValue = rule.values.first()
                if (attributeValue is Filter.Value.NumberValue && targetValue is Filter.Value.NumberValue) {
                    attributeValue <= targetValue
                } else false
            }

            // EXISTS / NOT_EXISTS are already handled above
            else -> rule.missingBehavior.value
        }
    }

    private fun resolvePath(path: List<String>, attrs: Map<String, *>): Map<*, *>? {
        if (path.isEmpty()) return null

        var current: Map<*, *> = attrs

        // Navigate through all segments except the last one
        // (the last is the key in the final map)
        for (i in 0 until path.lastIndex) {
            // A null value or a non-map value at any intermediate segment ends resolution with
            // null. For example, decoded path a, b over {a: {b: 1}} returns {b: 1}.
            val next = current[Codec.decode(path[i])] ?: return null
            current = next as? Map<*, *> ?: return null
        }

        return current
    }

    /**
     * Converts a raw attribute value from Map<*, *> to Filter.Value.
     */
    private fun Any?.toFilterValue(): Filter.Value? {
        // Int widens to LongValue and Float to DoubleValue. Strings are Codec-encoded, so rule
        // StringValues must hold the encoded form to compare equal. Other types return null and
        // are treated as missing.
        return when (this) {
            is String -> Filter.Value.StringValue(Codec.encode(this))
            is Boolean -> Filter.Value.BoolValue(this)
            is Int -> Filter.Value.LongValue(this.toLong())
            is Long -> Filter.Value.LongValue(this)
            is Float -> Filter.Value.DoubleValue(this.toDouble())
            is Double -> Filter.Value.DoubleValue(this)
            else -> null
        }
    }

    /**
     * Compares two values for equality with numeric type coercion.
     * Numeric values are compared by their numeric value, not by type.
     * For example, LongValue(5) equals DoubleValue(5.0).
     */
    private fun valuesEqual(value1: Filter.Value, value2: Filter.Value): Boolean {
        // Numeric values: compare by numeric value, not by type
        if (value1 is Filter.Value.NumberValue && value2 is Filter.Value.NumberValue) {
            return value1.compareTo(value2) == 0
        }

        // Non-numeric values: plain equality
        return value1 == value2
    }

    /**
     * Type safety matcher - checks if all values in the list have the same type as the attribute value.
     * For numeric types, allows mixing of Long and Double for numeric comparisons.
     */
    private fun sameValueTypes(value: Filter.Value, list: List<Filter.Value>): Boolean {
        // An empty list imposes no type constraint.
        if (list.isEmpty()) return true

        // Check if all values have the same type
        val firstType = value::class
        val allSameType = list.all { it::class == firstType }

        if (allSameType) return true

        // Allow mixing of numeric types (Long and Double)
        if (value is Filter.Value.NumberValue) {
            // Mixed numeric classes pass, so LongValue(5) against DoubleValue(5.0) reaches
            // comparison.
            return list.all { it is Filter.Value.NumberValue }
        }

        return false
    }
}
