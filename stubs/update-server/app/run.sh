#!/bin/sh
# Образец приложения для stand-in сервера обновлений (jwebserver): его упаковывают в file.zip
echo "Sample application started in $(pwd)"
