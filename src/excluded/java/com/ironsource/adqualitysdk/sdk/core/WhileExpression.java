package com.ironsource.adqualitysdk.sdk.core;

import com.ironsource.adqualitysdk.sdk.StringFog;

public final class WhileExpression extends Statement {

    public final Expression condition;
    public final Statement body;

    public WhileExpression(Expression expression, Statement statement) {
        this.condition = expression;
        this.body = statement;
    }

    @Override
    public final int getStartIndex(ExecContext context) {
        return 0;
    }

    @Override
    public final int getCost() {
        return this.body.getCost();
    }

    @Override
    public final StepResult evaluate(ExecContext context, Scope scope) {
        while (this.condition.run(context, scope).isTrue()) {
            StepResult result = this.body.run(context, scope);
            if (result.isBreak) {
                break;
            } else if (result.isReturn) {
                return result;
            }
        }
        return new StepResult(null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        WhileExpression whileExpression = (WhileExpression) obj;
        Expression expression = this.condition;
        if (expression != null ? !expression.equals(whileExpression.condition) : whileExpression.condition != null) {
            return false;
        }
        Statement statement = this.body;
        Statement otherBody = whileExpression.body;
        if (statement != null) {
            return statement.equals(otherBody);
        }
        return otherBody == null;
    }

    @Override
    public final int hashCode() {
        Expression expression = this.condition;
        int hashCode = (expression != null ? expression.hashCode() : 0) * 31;
        Statement statement = this.body;
        return hashCode + (statement != null ? statement.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return StringFog.decrypt("rEScihHZsg==\n", "2yz15nT5mjE=\n") + this.condition + StringFog.decrypt("0XE=\n", "+FEvYubmVlg=\n") + this.body;
    }
}
