#!/bin/sh
# Builds src/main/assets/fonts/test.zip (one SQLite file, quotes.db) from quotes.sql. Needs sqlite3 and zip.
set -e
cd "$(dirname "$0")"
tmp=$(mktemp -d)
sqlite3 "$tmp/quotes.db" < quotes.sql
rm -f ../assets/fonts/test.zip
(cd "$tmp" && zip -q -X test.zip quotes.db)
mv "$tmp/test.zip" ../assets/fonts/test.zip
rm -rf "$tmp"
