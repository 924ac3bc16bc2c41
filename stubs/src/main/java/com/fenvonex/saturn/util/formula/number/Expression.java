// Stand-in for the framework's formula number provider: an expression parsed once and evaluated per context. It has numbers,
// names, + - * / % ^, comparisons (< <= > >= == !=, giving 1 or 0), && || !, parentheses and the functions abs floor ceil round
// sqrt log exp sin cos sign (one argument), pow (two), min max (any), clamp(x, lo, hi) and if(c, a, b). A name is read from the
// context's named values, then pi and e, then the registered formula variables; an unknown name reads NaN.
package com.fenvonex.saturn.util.formula.number;

import com.fenvonex.saturn.registry.SaturnRegistries;
import com.fenvonex.saturn.util.formula.FormulaContext;
import com.fenvonex.saturn.util.formula.FormulaVariable;
import com.fenvonex.saturn.util.formula.NumberProvider;
import com.mojang.serialization.DataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleUnaryOperator;

public final class Expression implements NumberProvider {
    private static final Map<String, DoubleUnaryOperator> FUNCTIONS = Map.of("abs", Math::abs, "floor", Math::floor, "ceil", Math::ceil,
            "round", value -> (double) Math.round(value), "sqrt", Math::sqrt, "log", Math::log, "exp", Math::exp, "sin", Math::sin,
            "cos", Math::cos, "sign", Math::signum);
    private final String source;
    private final Node root;

    private Expression(String source, Node root) {
        this.source = source;
        this.root = root;
    }

    public static DataResult<NumberProvider> parse(String source) {
        try {
            Parser parser = new Parser(source);
            Node root = parser.or();
            parser.skip();
            if (parser.pos < source.length()) throw parser.error("unexpected '" + source.charAt(parser.pos) + "'");
            return DataResult.success(new Expression(source, root));
        } catch (IllegalArgumentException exception) {
            return DataResult.error(() -> "Invalid formula \"" + source + "\": " + exception.getMessage());
        }
    }

    @Override
    public double evaluate(FormulaContext context) {
        return this.root.eval(context);
    }

    public static double variable(String name, FormulaContext context) {
        Double value = context.variables().get(name);
        if (value != null) return value;
        if (name.equals("pi")) return Math.PI;
        if (name.equals("e")) return Math.E;
        for (FormulaVariable variable : SaturnRegistries.FORMULA_VARIABLE) {
            double result = variable.names().contains(name) ? variable.value(name, "", context) : Double.NaN;
            for (String prefix : variable.prefixes())
                if (Double.isNaN(result) && name.startsWith(prefix)) result = variable.value(prefix, name.substring(prefix.length()), context);
            if (!Double.isNaN(result)) return result;
        }
        return Double.NaN;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Expression expression && expression.source.equals(this.source);
    }

    @Override
    public int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public String toString() {
        return this.source;
    }

    private interface Node {
        double eval(FormulaContext context);
    }

    private static double truth(boolean value) {
        return value ? 1 : 0;
    }

    private static final class Parser {
        private final String text;
        private int pos;

        private Parser(String text) {
            this.text = text;
        }

        private Node or() {
            Node left = and();
            while (eat("||")) {
                Node a = left, b = and();
                left = context -> truth(a.eval(context) != 0 || b.eval(context) != 0);
            }
            return left;
        }

        private Node and() {
            Node left = comparison();
            while (eat("&&")) {
                Node a = left, b = comparison();
                left = context -> truth(a.eval(context) != 0 && b.eval(context) != 0);
            }
            return left;
        }

        private Node comparison() {
            Node a = sum();
            for (String operator : List.of("<=", ">=", "==", "!=", "<", ">")) {
                if (!eat(operator)) continue;
                Node b = sum();
                return switch (operator) {
                    case "<=" -> context -> truth(a.eval(context) <= b.eval(context));
                    case ">=" -> context -> truth(a.eval(context) >= b.eval(context));
                    case "==" -> context -> truth(a.eval(context) == b.eval(context));
                    case "!=" -> context -> truth(a.eval(context) != b.eval(context));
                    case "<" -> context -> truth(a.eval(context) < b.eval(context));
                    default -> context -> truth(a.eval(context) > b.eval(context));
                };
            }
            return a;
        }

        private Node sum() {
            Node left = product();
            while (true) {
                Node a = left;
                if (eat("+")) {
                    Node b = product();
                    left = context -> a.eval(context) + b.eval(context);
                } else if (eat("-")) {
                    Node b = product();
                    left = context -> a.eval(context) - b.eval(context);
                } else return left;
            }
        }

        private Node product() {
            Node left = unary();
            while (true) {
                Node a = left;
                if (eat("*")) {
                    Node b = unary();
                    left = context -> a.eval(context) * b.eval(context);
                } else if (eat("/")) {
                    Node b = unary();
                    left = context -> a.eval(context) / b.eval(context);
                } else if (eat("%")) {
                    Node b = unary();
                    left = context -> a.eval(context) % b.eval(context);
                } else return left;
            }
        }

        private Node unary() {
            if (eat("-")) {
                Node value = unary();
                return context -> -value.eval(context);
            }
            if (eat("!")) {
                Node value = unary();
                return context -> truth(value.eval(context) == 0);
            }
            Node base = atom();
            if (!eat("^")) return base;
            Node exponent = unary();
            return context -> Math.pow(base.eval(context), exponent.eval(context));
        }

        private Node atom() {
            if (eat("(")) {
                Node inner = or();
                if (!eat(")")) throw error("missing ')'");
                return inner;
            }
            skip();
            int start = this.pos;
            if (start < this.text.length() && (Character.isDigit(this.text.charAt(start)) || this.text.charAt(start) == '.')) {
                while (this.pos < this.text.length() && (Character.isDigit(this.text.charAt(this.pos)) || this.text.charAt(this.pos) == '.'
                        || "eE".indexOf(this.text.charAt(this.pos)) >= 0 || "+-".indexOf(this.text.charAt(this.pos)) >= 0 && "eE".indexOf(this.text.charAt(this.pos - 1)) >= 0))
                    this.pos++;
                try {
                    double value = Double.parseDouble(this.text.substring(start, this.pos));
                    return context -> value;
                } catch (NumberFormatException exception) {
                    throw error("bad number " + this.text.substring(start, this.pos));
                }
            }
            while (this.pos < this.text.length() && (Character.isLetterOrDigit(this.text.charAt(this.pos)) || this.text.charAt(this.pos) == '_')) this.pos++;
            if (start == this.pos) throw error(start < this.text.length() ? "unexpected '" + this.text.charAt(start) + "'" : "unexpected end");
            String name = this.text.substring(start, this.pos);
            if (!eat("(")) return context -> variable(name, context);
            List<Node> arguments = new ArrayList<>();
            if (!eat(")")) {
                do arguments.add(or()); while (eat(","));
                if (!eat(")")) throw error("missing ')' after the arguments of " + name);
            }
            return function(name, arguments);
        }

        private Node function(String name, List<Node> arguments) {
            DoubleUnaryOperator simple = FUNCTIONS.get(name);
            if (simple != null && arguments.size() == 1) return context -> simple.applyAsDouble(arguments.getFirst().eval(context));
            Node[] a = arguments.toArray(Node[]::new);
            return switch (name + "/" + (name.equals("min") || name.equals("max") ? a.length > 0 ? "n" : "0" : String.valueOf(a.length))) {
                case "pow/2" -> context -> Math.pow(a[0].eval(context), a[1].eval(context));
                case "clamp/3" -> context -> Math.max(a[1].eval(context), Math.min(a[2].eval(context), a[0].eval(context)));
                case "if/3" -> context -> a[0].eval(context) != 0 ? a[1].eval(context) : a[2].eval(context);
                case "min/n" -> context -> {
                    double result = Double.POSITIVE_INFINITY;
                    for (Node node : a) result = Math.min(result, node.eval(context));
                    return result;
                };
                case "max/n" -> context -> {
                    double result = Double.NEGATIVE_INFINITY;
                    for (Node node : a) result = Math.max(result, node.eval(context));
                    return result;
                };
                default -> throw error("unknown function " + name + " with " + a.length + " arguments");
            };
        }

        private boolean eat(String token) {
            skip();
            if (!this.text.startsWith(token, this.pos)) return false;
            this.pos += token.length();
            return true;
        }

        private void skip() {
            while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos))) this.pos++;
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at " + this.pos);
        }
    }
}
